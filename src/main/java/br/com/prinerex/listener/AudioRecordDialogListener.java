package br.com.prinerex.listener;

/**
 * Result of the audio record dialog: cancelled, or the path of the recorded file.
 */
public interface AudioRecordDialogListener {

    void onCancel();

    void onOk(String recordOutputFile);
}
