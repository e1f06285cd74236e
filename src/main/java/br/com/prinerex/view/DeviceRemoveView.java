/*
 * Contract of a screen that is told when a device was deleted.
 */
package br.com.prinerex.view;

public interface DeviceRemoveView extends BaseView {
    void deviceDeleteSucess();
}
