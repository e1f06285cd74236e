package br.com.prinerex.presenter;

import br.com.prinerex.view.DeviceSpeedAlertView;
import br.com.prinerex.ws.WSClient;

/**
 * Sets a tracker's speed limit (PUT devices/{id}, /speedLimit); 9999 turns the alert off.
 */
public class DeviceSpeedAlertSettingsPresenter extends BasePresenter<DeviceSpeedAlertView> {

    public DeviceSpeedAlertSettingsPresenter(DeviceSpeedAlertView baseView) {
        super(baseView);
    }

    /**
     * On success the stored tracker is refreshed before the screen is told.
     */
    public void speedUpdate(final Long deviceId, int speed) {
        new WSClient<>(this).updateDeviceSpeed(deviceId, speed)
                .setOnSuccessRequest(response -> DeviceStore.device(this, deviceId, () -> baseView.alertSpeedSaved()))
                .execute();
    }
}
