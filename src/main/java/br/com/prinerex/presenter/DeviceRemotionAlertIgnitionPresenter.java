package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.view.DeviceRemotionAlertView;
import br.com.prinerex.ws.WSClient;

/**
 * Turns a tracker's ignition alert on or off (PUT devices/{id}, /sendAlarmIgnition).
 */
public class DeviceRemotionAlertIgnitionPresenter extends BasePresenter<DeviceRemotionAlertView> {

    public DeviceRemotionAlertIgnitionPresenter(DeviceRemotionAlertView baseView) {
        super(baseView);
    }

    /**
     * On success the stored tracker is refreshed before the screen is told.
     */
    public void deviceIgnitionOnOff(final Long deviceId, final boolean on) {
        new WSClient<>(this).updateDeviceAlertIgnition(deviceId, on)
                .setOnSuccessRequest(response -> DeviceStore.device(this, deviceId, () -> {
                    baseView.setDevice(DeviceDao.getInstance().findOne(deviceId));
                    baseView.deviceRemotionAlertSucess(on);
                }))
                .execute();
    }
}
