/*
 * Binds DeviceSettingsVehicleActivity's fields to its layout views after the base binding runs.
 * The photo, its placeholder and the textTouch view all route clicks to imgDevice through
 * debouncing listeners. unbind clears the fields, detaches those three listeners and then calls
 * the base unbind; it may run only once per binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceSettingsVehicleActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private DeviceSettingsVehicleActivity target;

  private View imgDeviceView;

  private View emptyProfileView;

  /**
   * Only reference to the textTouch view, which has no field on the activity and is kept here so
   * its listener can be removed.
   */
  private View textTouchView;

  public DeviceSettingsVehicleActivity_ViewBinding(DeviceSettingsVehicleActivity target) {
    // Searches from the window's decor view, so the layout must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingsVehicleActivity_ViewBinding(final DeviceSettingsVehicleActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.editCarName = Utils.findRequiredViewAsType(source, R.id.editCarName, "field 'editCarName'", EditText.class);
    target.editManufacture = Utils.findRequiredViewAsType(source, R.id.editManufacture, "field 'editManufacture'", EditText.class);
    target.editYear = Utils.findRequiredViewAsType(source, R.id.editYear, "field 'editYear'", EditText.class);
    target.editLicensePlate = Utils.findRequiredViewAsType(source, R.id.editLicensePlate, "field 'editLicensePlate'", EditText.class);
    target.editColor = Utils.findRequiredViewAsType(source, R.id.editColor, "field 'editColor'", EditText.class);

    View view;
    view = Utils.findRequiredView(source, R.id.imgDevice, "field 'imageView' and method 'imgDevice'");
    target.imageView = Utils.castView(view, R.id.imgDevice, "field 'imageView'", CircleImageView.class);
    imgDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDevice(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.emptyProfile, "field 'emptyProfile' and method 'imgDevice'");
    target.emptyProfile = Utils.castView(view, R.id.emptyProfile, "field 'emptyProfile'", ImageView.class);
    emptyProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDevice(p0);
      }
    });

    target.editImeiCar = Utils.findRequiredViewAsType(source, R.id.editIMEICar, "field 'editImeiCar'", EditText.class);
    target.editPhoneNumeroCar = Utils.findRequiredViewAsType(source, R.id.editPhoneNumeroCar, "field 'editPhoneNumeroCar'", EditText.class);

    // This view only forwards clicks to imgDevice, matching the three ids listed on that method.
    view = Utils.findRequiredView(source, R.id.textTouch, "method 'imgDevice'");
    textTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDevice(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSettingsVehicleActivity target = this.target;
    // A second unbind throws rather than failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editCarName = null;
    target.editManufacture = null;
    target.editYear = null;
    target.editLicensePlate = null;
    target.editColor = null;
    target.imageView = null;
    target.emptyProfile = null;
    target.editImeiCar = null;
    target.editPhoneNumeroCar = null;

    // Removing the listeners drops their captured reference to the activity before the references
    // are cleared.
    imgDeviceView.setOnClickListener(null);
    imgDeviceView = null;
    emptyProfileView.setOnClickListener(null);
    emptyProfileView = null;
    textTouchView.setOnClickListener(null);
    textTouchView = null;

    super.unbind();
  }
}
