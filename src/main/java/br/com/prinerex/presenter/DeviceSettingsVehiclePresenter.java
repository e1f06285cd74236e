/*
 * Loads a vehicle tracker through DeviceStore, shows it with its vehicle, and saves the vehicle's
 * data or a new picture. getDeviceInfo should run first: it sets the deviceId that
 * updateDeviceInfo uses to refresh the stored tracker after a save.
 */
package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.view.DeviceSettingsVehicleView;
import br.com.prinerex.ws.WSClient;

import java.io.File;

/**
 * A vehicle tracker's data and picture.
 */
public class DeviceSettingsVehiclePresenter extends BasePresenter<DeviceSettingsVehicleView> {

    /**
     * Null until getDeviceInfo runs. While it is null, DeviceStore.device skips the refresh, and
     * setSavedCar still gets true after a successful save.
     */
    private Long deviceId;

    public DeviceSettingsVehiclePresenter(DeviceSettingsVehicleView baseView) {
        super(baseView);
    }

    /**
     * Shows the tracker as the server has it (the stored one when the server can't be reached).
     */
    public void getDeviceInfo(final Long deviceId) {
        this.deviceId = deviceId;
        DeviceStore.device(this, deviceId, () -> {
            Device device = DeviceDao.getInstance().findOne(deviceId);
            // The callback also runs after a failed lookup, so this is null only when the tracker
            // is neither on the server nor stored locally.
            if (device == null) {
                baseView.showUserMessage("Rastreador não encontrado");
                return;
            }
            baseView.setDevice(device);
            if (device.getVehicleDevice() != null) {
                baseView.setCar(device.getVehicleDevice());
            }
        });
    }

    public void updateDeviceInfo(Long carId, String name, String manufacture, String modelYear, String licensePlate, String color) {
        DeviceStore.save(this, new WSClient<>(this).updateCar(carId, name, manufacture, modelYear, licensePlate, color),
                deviceId, baseView::setSavedCar);
    }

    public void uploadphoto(File photo, Long deviceId) {
        DeviceStore.upload(this, photo, deviceId, baseView::setPhotoUploadResult);
    }
}
