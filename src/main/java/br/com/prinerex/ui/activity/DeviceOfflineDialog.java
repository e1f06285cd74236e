/*
 * Single-action screen for a device id taken from the intent: tapping requirePosition asks the
 * presenter to request the device's position. close(), from the view contract, finishes the
 * activity, and initializeUI sets nothing up.
 */
package br.com.prinerex.ui.activity;

import android.os.Bundle;
import android.view.View;

import br.com.prinerex.R;
import br.com.prinerex.presenter.DeviceOfflineDialogPresenter;
import br.com.prinerex.view.DeviceOfflineDialogView;

import butterknife.OnClick;

public class DeviceOfflineDialog extends BaseActivity implements DeviceOfflineDialogView {
    /**
     * Private key "deviceIdExtra", unlike the "deviceId" key the other device screens use, so
     * callers must send this exact name.
     */
    private static final String DEVICE_ID_EXTRA = "deviceIdExtra";

    private Long deviceId;
    private DeviceOfflineDialogPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new DeviceOfflineDialogPresenter(this);
        // Read before super.onCreate so the id is set before any click can arrive; a missing extra
        // gives 0L, which is sent as is.
        deviceId = getIntent().getLongExtra(DEVICE_ID_EXTRA, 0L);

        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.requirePosition)
    public void requirePositionClick(View view) {
        presenter.requirePosition(deviceId);
    }

    @Override
    public void initializeUI() {

    }

    @Override
    public int getLayout() {
        return R.layout.device_offline_dialog;
    }

    @Override
    public Class<?> getType() {
        return DeviceOfflineDialog.class;
    }

    @Override
    public void close() {
        finish();
    }
}
