package br.com.prinerex.provider;

import android.media.MediaRecorder;

import br.com.prinerex.listener.RecordListener;
import br.com.prinerex.ws.XLog;

/**
 * Records audio from the microphone into a file; one recording at a time. Use as
 * getInstance().init(file).registerListener(listener).record(), then stopRecording().
 */
public class RecordProvider {

    private static RecordProvider instance;

    private MediaRecorder recorder;
    private String outputFile;
    private RecordListener listener;

    private RecordProvider() {
    }

    public static synchronized RecordProvider getInstance() {
        if (instance == null) {
            instance = new RecordProvider();
        }
        return instance;
    }

    /**
     * Sets the file of the next recording, stopping a recording still running.
     */
    public RecordProvider init(String outputFile) {
        stopRecording();
        this.outputFile = outputFile;
        this.listener = null;
        return this;
    }

    public RecordProvider registerListener(RecordListener listener) {
        this.listener = listener;
        return this;
    }

    public void record() {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile);
            recorder.prepare();
            recorder.start();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            XLog.error("RecordProvider::record", e);
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Stops and releases the recorder; does nothing when no recording is running.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet; the file is then unusable.
            XLog.error("RecordProvider::stopRecording", e);
        } finally {
            recorder.release();
            recorder = null;
        }
        if (listener != null) {
            listener.onStopped();
        }
    }
}
