/*
 * Confirms removal of one device. The id comes from the launching intent, and the finish button
 * asks the presenter to recycle that device. On success the screen opens MainActivity and closes
 * itself. BeginWork and EndWork bus events show and hide a progress dialog during the request, and
 * cancel closes the screen with RESULT_CANCELED.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;

import br.com.prinerex.R;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceRemovePresenter;
import br.com.prinerex.view.DeviceRemoveView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

public class DeviceRemoveActivity extends BaseActivity implements DeviceRemoveView {

    public static final String DEVICE_EXTRA_ID = "deviceId";

    public DeviceRemovePresenter presenter;
    private Long deviceID;

    @BindView(R.id.finishButton)
    Button finishButton;
    @BindView(R.id.cancelButton)
    Button cancelButton;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter is already set when anything the base
        // onCreate triggers runs.
        presenter = new DeviceRemovePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        // A missing extra gives 0L, which is still what finish passes to the presenter.
        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0L);
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações do dispositivo...", true, true);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        // Guards against an EndWork with no dialog yet, or one already dismissed or cancelled by
        // the user.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @OnClick(R.id.finishButton)
    public void finishButtonClick(){
        presenter.recycleDevice(deviceID);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_remove;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @OnClick(R.id.cancelButton)
    public void cancelButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void deviceDeleteSucess() {
        // Reached only through the presenter's success callback, never directly from the finish
        // button.
        customStartActivity(MainActivity.class, this, true);
        finish();
    }
}
