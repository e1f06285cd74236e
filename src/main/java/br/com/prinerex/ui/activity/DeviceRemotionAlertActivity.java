/*
 * Shows the device's watch alarm control as a switch and sends the chosen state through the
 * presenter. initializeUI sets the switch from the stored device. The finish button passes the id
 * and the switch state to the presenter, which reports back through deviceRemotionSucess (toast,
 * then close). Cancel sets RESULT_CANCELED and closes. BeginWork and EndWork bus events show and
 * hide a progress dialog.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceRemotionAlertPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.DeviceRemotionAlertView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

public class DeviceRemotionAlertActivity extends BaseActivity implements DeviceRemotionAlertView {
    /**
     * Intent extra key for the device id; a missing extra gives 0L.
     */
    public static final String DEVICE_EXTRA_ID = "deviceId";

    private Device device;
    private Long deviceID;

    public DeviceRemotionAlertPresenter presenter;
    private ProgressDialog dialog;

    @BindView(R.id.remotionOnOff)
    Switch remotionOnOff;

    @BindView(R.id.finishButton)
    Button finishButton;
    @BindView(R.id.cancelButton)
    Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so button clicks and presenter callbacks find it set.
        presenter = new DeviceRemotionAlertPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0L);
        // Used directly below, so an id with no stored device fails there. A stored control of 0,
        // or any value other than 1, leaves the switch off.
        device = DeviceDao.getInstance().findOne(deviceID);

        // Alarm control is treated as enabled when unset
        if(device.getWatchAlarmControl() == null || device.getWatchAlarmControl() == 1) {
            remotionOnOff.setChecked(true);
        } else {
            remotionOnOff.setChecked(false);
        }

    }

    @Override
    public void setDevice(Device device) {

    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        dialog = ProgressDialog.show(this, "Aguarde",
                "Atualizando informações do dispositivo...", true, true);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick(R.id.finishButton)
    public void finishButtonClick() {
        // Sends the switch's current state even when it matches the stored value.
        presenter.deviceRemotionOnOff(deviceID, remotionOnOff.isChecked());
    }

    @OnClick(R.id.cancelButton)
    public void cancelButtonClick() {
        // RESULT_CANCELED lets a caller that started this for a result tell a cancel apart; the
        // success path finishes without setting a result.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void deviceRemotionSucess() {
        // Long toast, then the screen closes.
        MessageUtils.toastLongMakeText(this, "Comando enviado com sucesso!");
        finish();
    }

    @Override
    public void deviceRemotionAlertSucess(boolean status) {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_remotion_alert;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

}
