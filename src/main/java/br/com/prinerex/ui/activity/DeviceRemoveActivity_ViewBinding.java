/*
 * Connects the device removal screen's two buttons to its layout. Each button is looked up under a
 * root view, cast to Button, stored into the activity's field, and given a debounced listener
 * calling finishButtonClick or cancelButtonClick. unbind reverses this by detaching listeners from
 * the kept views, nulling the fields, and then clearing the base binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceRemoveActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceRemoveActivity target;

  private View finishButtonView;

  private View cancelButtonView;

  public DeviceRemoveActivity_ViewBinding(DeviceRemoveActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceRemoveActivity_ViewBinding(final DeviceRemoveActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the id is absent from the layout.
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
    DeviceRemoveActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishButton = null;
    target.cancelButton = null;

    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
