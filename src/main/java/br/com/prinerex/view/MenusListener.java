package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;

/**
 * Toolbar/menu control of the screens with a device carousel.
 */
public interface MenusListener {
    void toolbarShowControl();

    void resetMenu();

    void changeDeviceMenu(Device device);
}
