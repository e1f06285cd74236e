/*
 * Binds DeviceRemotionAlertActivity's switch and two buttons. Each button gets a debouncing
 * listener calling finishButtonClick or cancelButtonClick. unbind clears the three fields and both
 * listeners, then the base bindings, and throws when called twice.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceRemotionAlertActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceRemotionAlertActivity target;

  private View finishButtonView;

  private View cancelButtonView;

  public DeviceRemotionAlertActivity_ViewBinding(DeviceRemotionAlertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceRemotionAlertActivity_ViewBinding(final DeviceRemotionAlertActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The switch has no handler and is only assigned to its field.
    target.remotionOnOff = Utils.findRequiredViewAsType(source, R.id.remotionOnOff, "field 'remotionOnOff'", Switch.class);
    view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'finishButtonClick'");
    target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'cancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the fields clearable after this.target is set to null.
    DeviceRemotionAlertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remotionOnOff = null;
    target.finishButton = null;
    target.cancelButton = null;

    // Listeners are detached so the buttons no longer refer to the activity.
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
