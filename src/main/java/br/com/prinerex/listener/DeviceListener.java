package br.com.prinerex.listener;

import br.com.prinerex.data.model.Device;

/**
 * The toolbar icons must follow the given device.
 */
public interface DeviceListener {

    void changeIcon(Device device);
}
