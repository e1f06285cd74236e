/*
 * Contract of the removal-alert screen: the device, and the results of saving.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;

public interface DeviceRemotionAlertView extends BaseView {
    void setDevice(Device device);

    void deviceRemotionSucess();

    void deviceRemotionAlertSucess(boolean status);
}
