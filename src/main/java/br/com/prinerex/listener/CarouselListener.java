package br.com.prinerex.listener;

import br.com.prinerex.data.model.Device;

/**
 * The device shown first in the carousel changed.
 */
public interface CarouselListener {

    void carouselDeviceChanged(Device device);
}
