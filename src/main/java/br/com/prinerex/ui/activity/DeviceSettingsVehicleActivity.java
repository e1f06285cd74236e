/*
 * Lets the user edit a tracked vehicle's details and photo. initializeUI reads the device id from
 * the intent, loads the Device from DeviceDao to show its image and asks the presenter for device
 * info. The presenter answers through setDevice and setCar, which fill the form. The save action
 * validates the form and then starts two saves at once: the car fields through updateDeviceInfo,
 * reported back by setSavedCar, and the photo upload, reported by setPhotoUploadResult. finishSave
 * closes the screen only when both flags are true. BeginWork and EndWork bus events show and hide
 * the progress dialog.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.VehicleDevice;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceSettingsVehiclePresenter;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.DeviceSettingsVehicleView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class DeviceSettingsVehicleActivity extends BaseActivity implements DeviceSettingsVehicleView {

    /**
     * Intent extra key for the device id; when the extra is absent, the id read in initializeUI
     * falls back to 0.
     */
    public static final String DEVICE_EXTRA_ID = "deviceId";

    private DeviceSettingsVehiclePresenter presenter;

    private Device device;
    private Long deviceID;
    private VehicleDevice car;

    /**
     * The two completion flags of a save. Both must be true before the activity finishes. They are
     * never set back to false, so one success stays recorded across later taps on save.
     */
    private boolean savedCar = false;
    private boolean savedProfile = false;

    private String profileDownload;

    /**
     * Saripaar rules checked before saving: the name and the plate must not be empty, and the year
     * must be exactly 4 characters, so "21" is rejected with msg_car_model_year_size_4.
     */
    @BindView(R.id.editCarName) @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editCarName;
    @BindView(R.id.editManufacture)
    EditText editManufacture;
    @BindView(R.id.editYear) @Length(min = 4, max = 4, messageResId = R.string.msg_car_model_year_size_4)
    EditText editYear;
    @BindView(R.id.editLicensePlate) @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editLicensePlate;
    @BindView(R.id.editColor)
    EditText editColor;
    @BindView(R.id.imgDevice)
    CircleImageView imageView;
    @BindView(R.id.emptyProfile)
    ImageView emptyProfile;
    @BindView(R.id.editIMEICar)
    EditText editImeiCar;
    @BindView(R.id.editPhoneNumeroCar)
    EditText editPhoneNumeroCar;

    /**
     * Set only after a successful crop; null means no new photo was chosen, so saving skips the
     * upload.
     */
    private File fileSaved;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it already exists if the base class
        // calls initializeUI or another callback during onCreate.
        presenter = new DeviceSettingsVehiclePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_settings_vehicle;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Dados do rastreador");

        // A missing extra gives id 0. If findOne then returns null, no image is loaded, but the
        // presenter is still asked for info on that id.
        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0);
        device = DeviceDao.getInstance().findOne(deviceID);

        if (device != null) {
            Glide.with(this).setDefaultRequestOptions(GlideUtils.getDeviceDefaultOptions(device).fitCenter().centerCrop())
                    .load(device.getProfileDownload()).into(imageView);
        }

        // The IMEI and phone fields stay hidden on this screen even though setCar still fills
        // them.
        editImeiCar.setVisibility(View.GONE);
        editPhoneNumeroCar.setVisibility(View.GONE);

        // The answer arrives asynchronously through setDevice and setCar rather than as a return
        // value.
        presenter.getDeviceInfo(deviceID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Both saves start only from the Runnable handed to formValidate. The menu event still
            // goes on to super afterwards, whatever the validation result.
            baseViewImp.formValidate(this, new Runnable() {
                @Override
                public void run() {
                    // The two saves start back to back without waiting on each other, and either
                    // may complete first; finishSave handles both orders.
                    saveCar();
                    saveDeviceProfile();
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        dialog =  ProgressDialog.show(this, "Aguarde", "Atualizando informações do dispositivo...", true , true);
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        // The check covers an EndWork that arrives before any BeginWork, or after the user has
        // cancelled the dialog.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void showUserMessage(String message) {
        MessageUtils.toastShortMakeText(DeviceSettingsVehicleActivity.this, message);
    }

    @Override
    public void setPhotoUploadResult(boolean uploaded) {
        // A false result is ignored, so savedProfile stays false and the activity stays open. On
        // success, this device's entry in the application's bitmap map is set to null so the old
        // image is no longer held there.
        if (uploaded) {
            getCustomApplication().getMapBitmap().put(deviceID, null);
            savedProfile = uploaded;
            finishSave();
        }
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @OnClick({R.id.imgDevice, R.id.textTouch, R.id.emptyProfile})
    public void imgDevice(View view) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // Asks the crop screen to draw a crop border and not to upload. The upload happens here,
        // when the user saves.
        intent.putExtra("br.com.prinerex.ampla.PHOTOCROPBORDER", true);
        intent.putExtra("br.com.prinerex.ampla.UPLOADAUTOMATICALLY", false);

        startActivityForResult(intent, ACTIVITY_CROP_RESULT);
    }

    /**
     * Request code used to match the crop screen's result in onActivityResult.
     */
    private static final int ACTIVITY_CROP_RESULT = 9090;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled crops are ignored. On RESULT_OK the returned intent
        // must carry the file name extra.
        if (requestCode == ACTIVITY_CROP_RESULT && resultCode == RESULT_OK) {
            String uploadedFileName = data.getStringExtra("br.com.prinerex.ampla.UPLOADED_FILENAME");
            File file = new File(uploadedFileName);

            Glide.with(DeviceSettingsVehicleActivity.this).load(file).apply(new RequestOptions().fitCenter().centerCrop()).into(imageView);

            // The photo is only previewed and remembered at this point; it is uploaded when the
            // user saves.
            fileSaved = file;

            // INVISIBLE rather than GONE keeps the placeholder's space, so the layout does not
            // shift.
            emptyProfile.setVisibility(View.INVISIBLE);
        }
    }

    private void finishSave() {
        // For example, if the car update reports true while the upload is still running, the
        // screen stays open. When the upload then reports true, both flags are set, so the toast
        // shows and the activity finishes.
        if (savedCar && savedProfile) {
            showUserMessage("Salvo com Sucesso");
            finish();
        }
    }

    private void saveCar() {

        // car stays null until the presenter delivers it. In that case the car part counts as done
        // at once, and only the photo decides when the screen closes.
        if (car != null) {
            String name = editCarName.getText().toString();
            String manufacture = editManufacture.getText().toString();
            String modelYear = editYear.getText().toString();
            String licensePlate = editLicensePlate.getText().toString();
            String color = editColor.getText().toString();


            // The model year is sent as the text typed, already limited to 4 characters by
            // validation.
            presenter.updateDeviceInfo(car.getId(), name, manufacture, modelYear, licensePlate, color);

        } else {
            setSavedCar(true);
        }
    }

    private void saveDeviceProfile() {

        if (fileSaved != null) {
            presenter.uploadphoto(fileSaved, deviceID);
        } else {
            // With no new photo, the upload is reported as a success, so the car save alone
            // decides when the screen finishes.
            setPhotoUploadResult(true);
        }
    }

    @Override
    public void setCar(VehicleDevice car) {

      this.car = car;
      
      // The hidden IMEI and phone fields are filled from the Device loaded in initializeUI or
      // passed to setDevice, not from the vehicle.
      editImeiCar.setText(device.getImei().toString());
      editPhoneNumeroCar.setText(FormatUtils.formatPhone(device.getNumber().toString()));

      editCarName.setText(car.getName());
      editManufacture.setText(car.getManufacture());
      editYear.setText(car.getModelYear());
      editLicensePlate.setText(car.getLicensePlate());
      editColor.setText(car.getColor());
    }

    @Override
    public void setSavedCar(boolean result) {
       // A false result leaves savedCar unchanged, so a failed update keeps the screen open.
       if (result) {
           savedCar = result;
           finishSave();
       }
    }

}
