/*
 * Loads a watch through DeviceStore, shows it with its wearer, and saves the wearer's data or a
 * new picture. getPersonInfo should run first: it takes deviceId from the passed device, and
 * updateDeviceInfo needs that id to refresh the stored watch after a save.
 */
package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.view.DeviceSettingsWatchView;
import br.com.prinerex.ws.WSClient;

import java.io.File;
import java.util.Date;

/**
 * A watch wearer's data and the watch's picture.
 */
public class DeviceSettingsWatchPresenter extends BasePresenter<DeviceSettingsWatchView> {

    private Long deviceId;

    public DeviceSettingsWatchPresenter(DeviceSettingsWatchView baseView) {
        super(baseView);
    }

    /**
     * Shows the wearer as the server has it (the stored one when the server can't be reached).
     */
    public void getPersonInfo(Device device) {
        final Long id = device.getId();
        deviceId = id;
        DeviceStore.device(this, id, () -> {
            // The passed device gives only its id. What is shown is read from the store after the
            // refresh, or is the older stored copy when the lookup failed.
            Device stored = DeviceDao.getInstance().findOne(id);
            if (stored == null) {
                baseView.showUserMessage("Rastreador não encontrado");
                return;
            }
            baseView.setDevice(stored);
            if (stored.getPersonDevice() != null) {
                baseView.setPerson(stored.getPersonDevice());
            }
        });
    }

    public void updateDeviceInfo(Long personId, String name, Date birthDate, String gender, Integer weight, Integer height) {
        // A null weight or height is sent as 0.
        DeviceStore.save(this, new WSClient<>(this).updatePerson(personId, name, birthDate, gender,
                weight != null ? weight : 0, height != null ? height : 0), deviceId, baseView::setSavedPerson);
    }

    public void uploadphoto(File photo, Long deviceId) {
        DeviceStore.upload(this, photo, deviceId, baseView::setPhotoUploadResult);
    }
}
