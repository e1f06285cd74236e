/*
 * Fills the chronometer, cancel and ok fields of an AudioRecordDialog from a root view. It sends
 * each button's clicks to its handler through a debouncing listener, and unbind undoes all of this
 * once.
 */
package br.com.prinerex.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import br.com.prinerex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the record dialog's chronometer and routes its two buttons to onCancelClick and
 * onOkClick.
 */
public class AudioRecordDialog_ViewBinding implements Unbinder {
  private AudioRecordDialog target;

  /**
   * The two button views are kept so that unbind can remove their listeners.
   */
  private View cancelView;

  private View okView;

  public AudioRecordDialog_ViewBinding(AudioRecordDialog target) {
    // The root defaults to the decor view of the dialog's window.
    this(target, target.getWindow().getDecorView());
  }

  public AudioRecordDialog_ViewBinding(final AudioRecordDialog target, View source) {
    this.target = target;

    View view;
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancelClick'");
    // The same view is stored as a Button field and also given the click handler. If the view is
    // of another type, castView throws.
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onOkClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioRecordDialog target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chronometer = null;
    target.cancel = null;
    target.ok = null;

    // The listeners are removed so that the views no longer call into the dialog after unbinding.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
