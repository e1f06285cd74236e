package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.DeviceCommandRequest;
import br.com.prinerex.view.DeviceOfflineDialogView;
import br.com.prinerex.ws.WSClient;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Asks a silent tracker for its position (POSITION_INQUIRY), at most once per 30 minutes as on
 * the detail screen.
 */
public class DeviceOfflineDialogPresenter extends BasePresenter<DeviceOfflineDialogView> {

    private static final long LIMIT = TimeUnit.MINUTES.toMillis(30);

    public DeviceOfflineDialogPresenter(DeviceOfflineDialogView baseView) {
        super(baseView);
    }

    /**
     * Within 30 minutes of the last request the dialog just closes: that one is still on its way.
     */
    public void requirePosition(final Long deviceId) {
        DeviceCommandRequest last = DeviceDao.getInstance().getDeviceCommandRequest(deviceId);
        if (last != null && System.currentTimeMillis() - last.getDate().getTime() < LIMIT) {
            baseView.close();
            return;
        }
        new WSClient<>(this).deviceRefresh(deviceId)
                .setOnSuccessRequest(response -> {
                    DeviceDao.getInstance().saveDeviceCommand(new DeviceCommandRequest(deviceId, "", new Date()));
                    baseView.close();
                }).execute();
    }
}
