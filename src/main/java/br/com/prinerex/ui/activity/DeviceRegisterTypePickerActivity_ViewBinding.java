/*
 * Attaches debouncing click listeners to the two type buttons, calling
 * DeviceRegisterTypePickerActivity's handlers, which take no arguments. No fields are bound, so
 * unbind only detaches the listeners, throwing if the bindings were already cleared.
 */
package br.com.prinerex.ui.activity;

import android.view.View;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceRegisterTypePickerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceRegisterTypePickerActivity target;

  /**
   * Both button views are kept only so unbind can remove their listeners.
   */
  private View buttonDefaultDeviceView;

  private View buttonPhoneDeviceView;

  public DeviceRegisterTypePickerActivity_ViewBinding(DeviceRegisterTypePickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceRegisterTypePickerActivity_ViewBinding(final DeviceRegisterTypePickerActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Missing views fail here with a message naming the handler method.
    view = Utils.findRequiredView(source, R.id.buttonDefaultDevice, "method 'buttonDefaultDeviceClick'");
    buttonDefaultDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDefaultDeviceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPhoneDevice, "method 'buttonPhoneDeviceClick'");
    buttonPhoneDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPhoneDeviceClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed so the views no longer refer to the activity.
    buttonDefaultDeviceView.setOnClickListener(null);
    buttonDefaultDeviceView = null;
    buttonPhoneDeviceView.setOnClickListener(null);
    buttonPhoneDeviceView = null;

    super.unbind();
  }
}
