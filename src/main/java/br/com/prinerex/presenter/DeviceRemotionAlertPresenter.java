package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.view.DeviceRemotionAlertView;
import br.com.prinerex.ws.WSClient;

/**
 * Turns a watch's "removed from the wrist" alarm on or off (command WATCH_ALARM_CONTROL).
 */
public class DeviceRemotionAlertPresenter extends BasePresenter<DeviceRemotionAlertView> {

    public DeviceRemotionAlertPresenter(DeviceRemotionAlertView baseView) {
        super(baseView);
    }

    /**
     * On success the stored watch and its commands are refreshed before the screen is told.
     */
    public void deviceRemotionOnOff(final Long deviceId, boolean on) {
        new WSClient<>(this).deviceRemotionOnOff(deviceId, on)
                .setOnSuccessRequest(response -> DeviceStore.commands(this, deviceId,
                        () -> DeviceStore.device(this, deviceId, () -> {
                            baseView.setDevice(DeviceDao.getInstance().findOne(deviceId));
                            baseView.deviceRemotionSucess();
                        })))
                .execute();
    }
}
