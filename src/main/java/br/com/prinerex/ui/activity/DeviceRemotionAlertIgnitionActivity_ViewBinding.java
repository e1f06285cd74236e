/*
 * Connects the ignition alarm screen's fields and click handlers to its layout. Each view is
 * looked up under a root view, cast, and stored into the activity's fields. The two buttons get
 * debounced listeners that call finishButtonClick and cancelButtonClick. The button views are kept
 * here so unbind can detach their listeners, clear the activity's fields, and then let the base
 * binding clear its own.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceRemotionAlertIgnitionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceRemotionAlertIgnitionActivity target;

  private View finishEnvironmentButtonView;

  private View cancelEnvironmentButtonView;

  public DeviceRemotionAlertIgnitionActivity_ViewBinding(DeviceRemotionAlertIgnitionActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceRemotionAlertIgnitionActivity_ViewBinding(final DeviceRemotionAlertIgnitionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is missing or the view
    // is of another type.
    target.remotionIgnitionOnOff = Utils.findRequiredViewAsType(source, R.id.environmentOnOff, "field 'remotionIgnitionOnOff'", Switch.class);
    view = Utils.findRequiredView(source, R.id.finishEnvironmentButton, "field 'finishIgnitionButton' and method 'finishButtonClick'");
    target.finishIgnitionButton = Utils.castView(view, R.id.finishEnvironmentButton, "field 'finishIgnitionButton'", Button.class);
    finishEnvironmentButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // finishButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelEnvironmentButton, "field 'cancelIgnitionButton' and method 'cancelButtonClick'");
    target.cancelIgnitionButton = Utils.castView(view, R.id.cancelEnvironmentButton, "field 'cancelIgnitionButton'", Button.class);
    cancelEnvironmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceRemotionAlertIgnitionActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remotionIgnitionOnOff = null;
    target.finishIgnitionButton = null;
    target.cancelIgnitionButton = null;

    // Listeners are detached from the kept views because the activity's button fields have just
    // been nulled.
    finishEnvironmentButtonView.setOnClickListener(null);
    finishEnvironmentButtonView = null;
    cancelEnvironmentButtonView.setOnClickListener(null);
    cancelEnvironmentButtonView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
