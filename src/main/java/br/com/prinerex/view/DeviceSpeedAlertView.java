/*
 * Contract of the speed-alert screen: the speed to show and the save result.
 */
package br.com.prinerex.view;

public interface DeviceSpeedAlertView extends BaseView {
    void updateSpeedometer(Integer speed);

    void showUserMessage(String message);

    void alertSpeedSaved();
}
