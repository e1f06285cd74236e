/*
 * Lets the user choose between the two registration screens, RegisterDeviceActivity and
 * RegisterPhoneDeviceActivity. Each button forwards the calledFromNewDevice flag from the incoming
 * intent, and the picker does not finish, so it stays on the back stack.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;

import br.com.prinerex.R;

import butterknife.OnClick;

public class DeviceRegisterTypePickerActivity extends BaseActivity {
    /**
     * The same key is read from the incoming intent and written to each outgoing one.
     */
    public static final String CALLED_FROM_NEW_DEVICE = "calledFromNewDevice";

    private boolean calledFromNewDevice;

    @Override
    public void initializeUI() {
        setupToolbar(getString(R.string.device_type_picker_toolbar_title));
        // Defaults to false when the caller does not send the flag.
        this.calledFromNewDevice = getIntent().getBooleanExtra(CALLED_FROM_NEW_DEVICE, false);
    }

    @OnClick(R.id.buttonDefaultDevice)
    public void buttonDefaultDeviceClick() {
        Intent intent = new Intent(this, RegisterDeviceActivity.class);
        intent.putExtra(CALLED_FROM_NEW_DEVICE, calledFromNewDevice);
        startActivity(intent);
    }

    @OnClick(R.id.buttonPhoneDevice)
    public void buttonPhoneDeviceClick() {
        Intent intent = new Intent(this, RegisterPhoneDeviceActivity.class);
        intent.putExtra(CALLED_FROM_NEW_DEVICE, calledFromNewDevice);
        startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_register_type_picker_activity;
    }

    @Override
    public Class<?> getType() {
        return null;
    }
}
