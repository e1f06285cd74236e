/*
 * Records audio into a fixed file on external storage from the moment the dialog is created, shows
 * elapsed time on a chronometer, and reports the outcome to an AudioRecordDialogListener. OK stops
 * recording and passes the file path, cancel stops and calls onCancel, and both dismiss the
 * dialog. The dialog registers itself as the RecordProvider's listener, so a stop or an error from
 * the recorder halts the chronometer. onStop also stops recording, so the recorder is stopped
 * whichever way the dialog closes.
 */
package br.com.prinerex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;

import br.com.prinerex.R;
import br.com.prinerex.listener.AudioRecordDialogListener;
import br.com.prinerex.listener.RecordListener;
import br.com.prinerex.provider.RecordProvider;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AudioRecordDialog extends Dialog implements RecordListener {

    @BindView(R.id.chronometer)
    Chronometer chronometer;

    @BindView(R.id.cancel)
    Button cancel;

    @BindView(R.id.ok)
    Button ok;

    private AudioRecordDialogListener listener;
    /**
     * The path is the same for every recording, so each new recording writes to the same file.
     */
    private String recordOutputFile;

    public AudioRecordDialog(Context context, AudioRecordDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_audio);
        // Binding runs after setContentView so the chronometer and buttons can be found.
        ButterKnife.bind(this);

        recordOutputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio_chat.3gp";
        // Recording starts here, before the dialog is shown; onStart only starts the chronometer.
        RecordProvider.getInstance().init(recordOutputFile).registerListener(this).record();
    }

    @OnClick(R.id.cancel)
    public void onCancelClick(View v) {
        RecordProvider.getInstance().stopRecording();
        listener.onCancel();
        dismiss();
    }

    @OnClick(R.id.ok)
    public void onOkClick(View v) {
        // Recording is stopped before the listener receives the path; dismiss then leads to
        // onStop, which calls stopRecording again.
        RecordProvider.getInstance().stopRecording();
        listener.onOk(recordOutputFile);
        dismiss();
    }

    @Override
    public void onStart() {
        chronometer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RecordProvider.getInstance().stopRecording();
    }

    @Override
    public void onStopped() {
        // Called by RecordProvider when recording stops, freezing the displayed time.
        chronometer.stop();
    }

    @Override
    public void onError(Exception e) {
        XLog.error("AudioRecordDialog::onError");
        // The dialog stays open after an error, with both buttons still available to close it.
        chronometer.stop();
    }
}
