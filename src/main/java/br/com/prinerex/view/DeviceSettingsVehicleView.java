/*
 * Contract of a vehicle's settings screen. It shows the device and its car, and hears whether the
 * car and its photo were saved.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.VehicleDevice;

public interface DeviceSettingsVehicleView extends BaseView {
    void setDevice(Device device);

    void setCar(VehicleDevice car);

    void setSavedCar(boolean saved);

    void setPhotoUploadResult(boolean uploaded);

    void showUserMessage(String message);
}
