package br.com.prinerex.listener;

/**
 * State of an audio recording of RecordProvider.
 */
public interface RecordListener {

    void onStart();

    void onStopped();

    void onError(Exception e);
}
