package br.com.prinerex.presenter;

import br.com.prinerex.view.DeviceRemoveView;

/**
 * Gives a tracker up (recycles its plan) and forgets it locally.
 */
public class DeviceRemovePresenter extends BasePresenter<DeviceRemoveView> {

    public DeviceRemovePresenter(DeviceRemoveView baseView) {
        super(baseView);
    }

    public void recycleDevice(Long deviceId) {
        DeviceStore.recycle(this, deviceId, () -> baseView.deviceDeleteSucess());
    }
}
