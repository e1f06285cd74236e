/*
 * Contract of device registration: the new device, the photo upload result, and a login.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;

public interface RegisterDeviceView extends BaseView {
    void registrationFinished(Device device);

    void setPhotoUploadResult(boolean uploaded);

    void loginOk();
}
