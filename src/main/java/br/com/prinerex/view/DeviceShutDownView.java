/*
 * Contract of the shut-down screen: whether a command may run, and its success.
 */
package br.com.prinerex.view;

public interface DeviceShutDownView extends BaseView {
    void updateInterface(boolean canExecute);

    void devicePowerOffSuccess();
}
