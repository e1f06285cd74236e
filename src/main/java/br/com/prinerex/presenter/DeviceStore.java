package br.com.prinerex.presenter;

import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.EventService;
import br.com.prinerex.event.UpdateDeviceListEvent;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.response.CommandResponseList;
import br.com.prinerex.ws.response.DeviceResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

/**
 * Brings the local store up to date after a tracker was changed on the server, for the device
 * screens' presenters. Each step runs done afterwards, also when its lookup failed (the change
 * itself went through), so the screen goes on either way.
 */
final class DeviceStore {

    private DeviceStore() {
    }

    /**
     * Stores the device as the server now has it (and posts the device events of persistDevice).
     */
    static void device(final BasePresenter<?> presenter, Long deviceId, final Runnable done) {
        if (deviceId == null) {
            done.run();
            return;
        }
        new WSClient<>(presenter).findDevice(deviceId)
                .setOnSuccessRequest(response -> {
                    presenter.persistDevice((DeviceResponse) response, -1, null);
                    done.run();
                })
                .setOnErrorRequest(e -> {
                    XLog.error("DeviceStore.device", e);
                    done.run();
                }).execute();
    }

    /**
     * Sends a change of the tracker's data (client holds the built call). On success the stored
     * tracker is refreshed and result gets true; on failure the error is shown and it gets false.
     */
    static void save(final BasePresenter<?> presenter, WSClient client, final Long deviceId, final Consumer<Boolean> result) {
        client.setOnSuccessRequest(response -> device(presenter, deviceId, () -> result.accept(true)))
                .setOnErrorRequest(e -> {
                    presenter.onErrorRequest(e);
                    result.accept(false);
                }).execute();
    }

    /**
     * Uploads the tracker's new picture (multipart POST devices), then as save.
     */
    static void upload(BasePresenter<?> presenter, File photo, Long deviceId, Consumer<Boolean> result) {
        try {
            save(presenter, new WSClient<>(presenter).uploadDeviceProfile(photo, deviceId), deviceId, result);
        } catch (IOException e) {
            presenter.onErrorRequest(new HttpRequestException(e));
            result.accept(false);
        }
    }

    /**
     * Stores the device's latest commands, so a command the server just created is known as
     * pending (CommandDao) until the tracker answers it.
     */
    static void commands(final BasePresenter<?> presenter, Long deviceId, final Runnable done) {
        new WSClient<>(presenter).commandsListByDevice(deviceId)
                .setOnSuccessRequest(response -> {
                    store(presenter, ((CommandResponseList) response).getContent());
                    done.run();
                })
                .setOnErrorRequest(e -> {
                    XLog.error("DeviceStore.commands", e);
                    done.run();
                }).execute();
    }

    static void store(BasePresenter<?> presenter, final List<Command> commands) {
        if (commands != null && !commands.isEmpty()) {
            presenter.realm.executeTransaction(r -> r.insertOrUpdate(commands));
        }
    }

    /**
     * Gives the tracker up (POST plans/sell/recycle/{id}); on success it leaves the local store
     * and done runs. Errors go to the presenter's onErrorRequest.
     */
    static void recycle(final BasePresenter<?> presenter, final Long deviceId, final Runnable done) {
        new WSClient<>(presenter).recycleDevice(deviceId)
                .setOnSuccessRequest(response -> {
                    presenter.realm.executeTransaction(r ->
                            r.where(Device.class).equalTo("id", deviceId).findAll().deleteAllFromRealm());
                    EventService.getInstance().post(new UpdateDeviceListEvent());
                    done.run();
                }).execute();
    }
}
