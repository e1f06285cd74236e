package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.view.DeviceShutDownView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.response.CommandResponseList;

import java.util.List;

/**
 * Sends the power-off (SHUTDOWN) command to a watch; the screen waits while one is pending.
 */
public class DeviceShutDownPresenter extends BasePresenter<DeviceShutDownView> {

    public DeviceShutDownPresenter(DeviceShutDownView baseView) {
        super(baseView);
    }

    /**
     * The new command is stored with the tracker's latest ones, so it counts as pending.
     */
    public void devicePowerOff(final Long deviceId) {
        new WSClient<>(this).devicePowerOff(deviceId)
                .setOnSuccessRequest(response -> DeviceStore.commands(this, deviceId,
                        () -> baseView.devicePowerOffSuccess()))
                .execute();
    }

    /**
     * Asks the server for the pending commands again; the screen unlocks once none of the
     * tracker's SHUTDOWN commands is pending any more.
     */
    public void getCommand(String commandIds) {
        new WSClient<>(this).findCommand(commandIds)
                .setOnSuccessRequest(response -> {
                    List<Command> commands = ((CommandResponseList) response).getContent();
                    DeviceStore.store(this, commands);
                    String type = CommandType.SHUTDOWN.name();
                    baseView.updateInterface(commands != null && !commands.isEmpty()
                            ? CommandDao.getInstance().isCommandOk(type, commands.get(0).getDeviceId())
                            : CommandDao.getInstance().isCommandOk(type));
                }).execute();
    }
}
