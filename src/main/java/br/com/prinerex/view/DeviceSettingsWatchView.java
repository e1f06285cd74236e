/*
 * Contract of a watch's settings screen. It shows the device and its person, and hears whether the
 * person and photo were saved.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.PersonDevice;

public interface DeviceSettingsWatchView extends BaseView {
    void setDevice(Device device);

    void setPerson(PersonDevice person);

    void setSavedPerson(boolean saved);

    void setPhotoUploadResult(boolean uploaded);

    void showUserMessage(String message);
}
