package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.view.DeviceIntervalView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.response.CommandResponseList;

import java.util.List;

/**
 * Changes how often a tracker reports its position. The server turns the change into an
 * INTERVAL command for the tracker; the screen stays locked while it is pending.
 */
public class DeviceIntervalPresenter extends BasePresenter<DeviceIntervalView> {

    private Long deviceId;

    public DeviceIntervalPresenter(DeviceIntervalView baseView) {
        super(baseView);
    }

    /**
     * Nothing is sent when the interval is already the current one.
     */
    public void updateInterval(Integer currentInterval, final Integer newInterval, final Long deviceId) {
        this.deviceId = deviceId;
        if (newInterval.equals(currentInterval)) {
            baseView.setSavedInterval(true);
            return;
        }
        new WSClient<>(this).updateInterval(deviceId, newInterval)
                .setOnSuccessRequest(response -> DeviceStore.commands(this, deviceId,
                        () -> DeviceStore.device(this, deviceId, () -> {
                            baseView.setSavedInterval(true);
                            baseView.updateInterface(canExecute(deviceId));
                        })))
                .execute();
    }

    /**
     * Asks the server for the pending commands again and unlocks the screen once none of the
     * tracker's INTERVAL commands is pending any more.
     */
    public void getCommand(String commandIds) {
        new WSClient<>(this).findCommand(commandIds)
                .setOnSuccessRequest(response -> {
                    List<Command> commands = ((CommandResponseList) response).getContent();
                    DeviceStore.store(this, commands);
                    Long device = deviceId;
                    if (device == null && commands != null && !commands.isEmpty()) {
                        device = commands.get(0).getDeviceId();
                    }
                    baseView.updateInterface(canExecute(device));
                }).execute();
    }

    private static boolean canExecute(Long deviceId) {
        String type = CommandType.INTERVAL.name();
        return deviceId != null ? CommandDao.getInstance().isCommandOk(type, deviceId)
                : CommandDao.getInstance().isCommandOk(type);
    }
}
