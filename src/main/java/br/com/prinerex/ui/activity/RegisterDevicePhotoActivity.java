/*
 * Second step of device registration: takes the device id from the intent, loads that Device from
 * Realm, lets the user enter a name and optionally pick a cropped photo, then asks
 * RegisterDevicePresenter to rename the device. When registrationFinished arrives, it uploads the
 * photo if one is set, or goes straight on; upload results come back through setPhotoUploadResult
 * and a resynced session through loginOk. calledFromNewDevice, carried over from
 * RegisterDeviceActivity, decides between LoginActivity and MainActivity as the next screen, and
 * photoFile is the state that decides whether an upload happens.
 */
package br.com.prinerex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.RegisterDevicePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.RegisterDeviceView;
import br.com.prinerex.wrapper.DeviceWrapper;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class RegisterDevicePhotoActivity extends BaseActivity implements RegisterDeviceView {

    public static final String DEVICE_ID_EXTRA = "deviceId";
    public static final String CALLED_FROM_NEW_DEVICE = "calledFromNewDevice";
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    @BindView(R.id.nameField) EditText deviceName;
    @BindView(R.id.viewProgress) View viewProgress;
    @BindView(R.id.viewButtons) View viewButtons;
    @BindView(R.id.textViewWait) TextView textWaiting;
    @BindView(R.id.imageClearButton) View imageClearButton;
    @BindView(R.id.imgLoad) CircleImageView profilePic;
    @BindView(R.id.imgLogo) ImageView imageLogo;
    @BindView(R.id.buttonNext) Button buttonNext;

    /**
     * Request code matched in onActivityResult; results for any other code are ignored.
     */
    private static final int ACTIVITY_CROP_RESULT = 9000;

    private Long deviceId;
    private Device device;
    private RegisterDevicePresenter presenter;
    private boolean calledFromNewDevice;
    /**
     * null means no photo chosen; registrationFinished then skips the upload.
     */
    private File photoFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        presenter = new RegisterDevicePresenter(this);
        super.onCreate(savedInstanceState);
        this.connectMqttOnResume = false;

    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_device_photo;
    }

    @Override
    public void initializeUI() {

        // A missing extra gives id 0, and the Realm query below returns null if no Device has that
        // id.
        deviceId = getIntent().getLongExtra(DEVICE_ID_EXTRA, 0);
        calledFromNewDevice = getIntent().getBooleanExtra(CALLED_FROM_NEW_DEVICE, false);
        buttonNext.setText(R.string.brn_finalize);
        textWaiting.setText("Enviando foto...");

        XLog.info("RegistrationFinished-Photo: entrou -deviceId: " + deviceId);
        device = realm.where(Device.class).equalTo("id", deviceId).findFirst();
        showProfilePicView(false);
        showFormFields();
    }

    /**
     * Shows either the picked picture with its clear button or the logo placeholder, never both.
     */
    private void showProfilePicView(boolean isShow) {
        imageClearButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        profilePic.setVisibility(isShow ? View.VISIBLE : View.GONE);
        imageLogo.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void showProgressView() {
        viewButtons.setVisibility(View.INVISIBLE);
        viewProgress.setVisibility(View.VISIBLE);
    }

    private void showFormFields() {
        viewButtons.setVisibility(View.VISIBLE);
        // GONE here, unlike INVISIBLE in showProgressView, so the hidden progress view takes no
        // space while the buttons are shown.
        viewProgress.setVisibility(View.GONE);
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork work) {
        showProgressView();
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork work) {
        showFormFields();
    }

    @Override
    public Class<?> getType() {
        return RegisterDevicePhotoActivity.class;
    }

    /**
     * Opens ImageCropActivity with cropping border on and automatic upload off; the cropped file
     * comes back in onActivityResult and is uploaded later by registrationFinished.
     */
    @OnClick({R.id.imgLoad, R.id.imgLogo})
    public void registerTakePhotoButton(View v) {
        Intent takePhotoIntent = new Intent(this, ImageCropActivity.class);
        takePhotoIntent.putExtra("br.com.prinerex.ampla.PHOTOCROPBORDER", true);
        takePhotoIntent.putExtra("br.com.prinerex.ampla.UPLOADAUTOMATICALLY", false);
        startActivityForResult(takePhotoIntent, ACTIVITY_CROP_RESULT );
    }

    @OnClick(R.id.imageClearButton)
    public void clearProfileImage(View v) {
        // Clearing photoFile makes the next registrationFinished skip the upload.
        showProfilePicView(false);
        photoFile = null;
    }

    @OnClick(R.id.buttonNext)
    public void finishDeviceRegistration(View v) {
        // DeviceWrapper decides whether the stored device is a car; the matching car or person
        // object is sent with the typed name, e.g. isCar true sends device.getCar().
        baseViewImp.formValidate(this, () -> {
            boolean isCar = new DeviceWrapper(device).isCar();
            presenter.updateDeviceName(isCar ? device.getCar() : device.getPerson(), deviceName.getText().toString(), isCar);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            case ACTIVITY_CROP_RESULT:
            {
                if (resultCode == RESULT_OK)  {
                    // Keeps the cropped image's path as photoFile and previews it in profilePic.
                    String imagePath =  data.getStringExtra("br.com.prinerex.ampla.UPLOADED_FILENAME");
                    photoFile = new File(imagePath);
                    Glide.with(this).load(photoFile)
                            .apply(new RequestOptions().centerCrop().fitCenter()).into(profilePic);
                    showProfilePicView(true);
                }

                break;
            }
        }
    }

    @Override
    public void registrationFinished(Device device) {
        // With a photo set, the next step waits for setPhotoUploadResult; without one, a
        // login-screen flow moves on now while a new-device flow resyncs the session first and
        // moves on in loginOk.
        if (photoFile != null) {
            presenter.uploadphoto(photoFile, deviceId);
        } else {
            if (!calledFromNewDevice) {
                callNextIntent();
            } else {
                presenter.resyncSession(this);
            }
        }
    }

    private void callNextIntent() {
        // Not from a new device leads to LoginActivity, from a new device to MainActivity.
        if (!calledFromNewDevice) {
            startActivity(new Intent(RegisterDevicePhotoActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(RegisterDevicePhotoActivity.this, MainActivity.class));
        }
    }

    @Override
    public void setPhotoUploadResult(boolean result) {
        // On failure the dialog's first listener retries the whole finish with the photo kept, so
        // the rename and the upload both run again; the second drops the photo and reruns the
        // finish, so registrationFinished takes the no-photo path.
        if (result) {
            MessageUtils.toastLongMakeText(this, "Photo atualizada com sucesso");
            callNextIntent();
        } else {
            MessageUtils.showMessageQuestion(this,
                    "Não foi possível enviar a foto. Deseja tentar novamente?",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finishDeviceRegistration(null);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showProfilePicView(false);
                    photoFile = null;
                    finishDeviceRegistration(null);
                }
            });
        }
    }

    @Override
    public void loginOk() {
        // Reached after the resyncSession call in registrationFinished; both flag values are
        // handled inside callNextIntent.
        callNextIntent();
    }
}
