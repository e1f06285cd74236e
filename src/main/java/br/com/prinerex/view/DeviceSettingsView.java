/*
 * Contract of the general device settings screen. It shows the device with its person and car, and
 * learns whether person, interval, car and photo were saved. It is also told of power-off and
 * deletion.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.PersonDevice;
import br.com.prinerex.data.model.VehicleDevice;

public interface DeviceSettingsView extends BaseView {
    void setDevice(Device device);

    void setPerson(PersonDevice person);

    void setCar(VehicleDevice car);

    void setSavedPerson(boolean saved);

    void setSavedInterval(boolean saved);

    void setSavedCar(boolean saved);

    void setPhotoUploadResult(boolean uploaded);

    void devicePowerOffSuccess();

    void deviceDeleteSucess();

    void showUserMessage(String message);
}
