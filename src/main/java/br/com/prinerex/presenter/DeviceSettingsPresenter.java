package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.view.DeviceSettingsView;
import br.com.prinerex.ws.WSClient;

import java.io.File;
import java.util.Date;

/**
 * The combined settings of a tracker: its wearer or vehicle, reporting interval, picture, the
 * removal alarm, power off and giving the tracker up.
 */
public class DeviceSettingsPresenter extends BasePresenter<DeviceSettingsView> {

    /**
     * The tracker of the screen, known from getDeviceInfo.
     */
    private Long deviceId;

    public DeviceSettingsPresenter(DeviceSettingsView baseView) {
        super(baseView);
    }

    /**
     * Shows the tracker as the server has it (the stored one when the server can't be reached),
     * then its wearer or its vehicle.
     */
    public void getDeviceInfo(final Long deviceId) {
        this.deviceId = deviceId;
        DeviceStore.device(this, deviceId, () -> {
            Device device = DeviceDao.getInstance().findOne(deviceId);
            if (device == null) {
                baseView.showUserMessage("Rastreador não encontrado");
                return;
            }
            baseView.setDevice(device);
            if (device.getPersonDevice() != null) {
                baseView.setPerson(device.getPersonDevice());
            } else if (device.getVehicleDevice() != null) {
                baseView.setCar(device.getVehicleDevice());
            }
        });
    }

    public void devicePowerOff(final Long deviceId) {
        new WSClient<>(this).devicePowerOff(deviceId)
                .setOnSuccessRequest(response -> DeviceStore.commands(this, deviceId,
                        () -> baseView.devicePowerOffSuccess()))
                .execute();
    }

    public void deviceRemotionOnOff(final Long deviceId, boolean on) {
        new WSClient<>(this).deviceRemotionOnOff(deviceId, on)
                .setOnSuccessRequest(response -> DeviceStore.commands(this, deviceId,
                        () -> DeviceStore.device(this, deviceId, () -> baseView.showUserMessage("Comando enviado com sucesso!"))))
                .execute();
    }

    public void recycleDevice(Long deviceId) {
        DeviceStore.recycle(this, deviceId, () -> baseView.deviceDeleteSucess());
    }

    /**
     * The wearer's data.
     */
    public void updateDeviceInfo(Long personId, String name, Date birthDate, String gender, Integer weight, Integer height) {
        DeviceStore.save(this, new WSClient<>(this).updatePerson(personId, name, birthDate, gender,
                weight != null ? weight : 0, height != null ? height : 0), deviceId, baseView::setSavedPerson);
    }

    /**
     * The vehicle's data.
     */
    public void updateDeviceInfo(Long carId, String name, String manufacture, String modelYear, String licensePlate, String color) {
        DeviceStore.save(this, new WSClient<>(this).updateCar(carId, name, manufacture, modelYear, licensePlate, color),
                deviceId, baseView::setSavedCar);
    }

    /**
     * Nothing is sent when the interval is already the current one. The server turns a change
     * into an INTERVAL command for the tracker.
     */
    public void updateInterval(Integer currentInterval, Integer newInterval) {
        if (newInterval.equals(currentInterval)) {
            baseView.setSavedInterval(true);
            return;
        }
        new WSClient<>(this).updateInterval(deviceId, newInterval)
                .setOnSuccessRequest(response -> DeviceStore.commands(this, deviceId,
                        () -> DeviceStore.device(this, deviceId, () -> baseView.setSavedInterval(true))))
                .execute();
    }

    public void uploadphoto(File photo, Long deviceId) {
        DeviceStore.upload(this, photo, deviceId, baseView::setPhotoUploadResult);
    }
}
