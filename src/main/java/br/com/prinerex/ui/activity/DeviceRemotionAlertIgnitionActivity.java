/*
 * Lets the user switch the ignition alarm for one device on or off. The device id comes from the
 * launching intent, and the stored device sets the switch's first state. The finish button hands
 * the switch state to the presenter. BeginWork and EndWork bus events show and hide a progress
 * dialog around the update, and the presenter's success callback shows a toast and closes the
 * screen. Cancel closes it with RESULT_CANCELED.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceRemotionAlertIgnitionPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.DeviceRemotionAlertView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

public class DeviceRemotionAlertIgnitionActivity extends BaseActivity implements DeviceRemotionAlertView {

    public static final String DEVICE_EXTRA_ID = "deviceId";

    public DeviceRemotionAlertIgnitionPresenter presenter;
    private Device device;
    private Long deviceID;

    @BindView(R.id.environmentOnOff)
    Switch remotionIgnitionOnOff;
    @BindView(R.id.finishEnvironmentButton)
    Button finishIgnitionButton;
    @BindView(R.id.cancelEnvironmentButton)
    Button cancelIgnitionButton;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter is already set when anything the base
        // onCreate triggers runs.
        presenter = new DeviceRemotionAlertIgnitionPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        // A missing extra yields 0L, which is then looked up like any other id.
        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0L);
        device = DeviceDao.getInstance().findOne(deviceID);
        // A null flag counts as off; only an explicit true checks the switch.
        if (device.getSendAlarmIgnition() != null && device.getSendAlarmIgnition()) {
            remotionIgnitionOnOff.setChecked(true);
        } else {
            remotionIgnitionOnOff.setChecked(false);
        }
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        // The dialog is indeterminate and cancelable, and the reference is kept so
        // hideProgressDialog can dismiss it.
        dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações do dispositivo...", true, true);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        // Guards against an EndWork that arrives with no dialog yet, or after the dialog was
        // already dismissed or cancelled by the user.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @OnClick(R.id.finishEnvironmentButton)
    public void finishButtonClick(){
        // Sends the switch's current state, not the stored flag; success comes back through
        // deviceRemotionAlertSucess.
        presenter.deviceIgnitionOnOff(deviceID, remotionIgnitionOnOff.isChecked());
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_remotion_alert_ignition;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @OnClick(R.id.cancelEnvironmentButton)
    public void cancelButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void deviceRemotionAlertSucess(boolean isSendAlarmIgnition) {
        // The passed flag is not used; the screen only confirms and closes.
        MessageUtils.toastLongMakeText(this, "Atualização feita com sucesso!");
        finish();
    }

    @Override
    public void deviceRemotionSucess() {

    }
}
