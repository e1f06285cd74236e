package br.com.prinerex.view;

public interface DeviceIntervalView extends BaseView {
    void showUserMessage(String message);

    void setSavedInterval(boolean saved);

    /**
     * canExecute false while an interval command is still pending.
     */
    void updateInterface(boolean canExecute);
}
