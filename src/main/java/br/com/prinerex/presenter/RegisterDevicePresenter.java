package br.com.prinerex.presenter;

import android.content.Context;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.view.RegisterDeviceView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.DeviceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers a tracker bought with a voucher, then names it and sends its photo.
 */
public class RegisterDevicePresenter extends BasePresenter<RegisterDeviceView> {

    public RegisterDevicePresenter(RegisterDeviceView baseView) {
        super(baseView);
    }

    /**
     * After the sale the user's devices are loaded again and stored, so the next screen finds the
     * new tracker in Realm; it is the one that was not stored before.
     */
    public void sellWithVoucher(final Long userId, String voucher, String lineNumber) {
        final Set<Long> known = new HashSet<>();
        for (Device device : realm.where(Device.class).findAll()) {
            known.add(device.getId());
        }
        new WSClient<>(this).sellWithVoucher(userId, voucher, lineNumber)
                .setOnSuccessRequest(response -> loadRegisteredDevice(known))
                .execute();
    }

    private void loadRegisteredDevice(final Set<Long> known) {
        new WSClient<>(this).deviceFindAll()
                .setOnSuccessRequest(new OnSuccessRequest<DeviceResponse>() {
                    @Override
                    public void onSuccessRequest(DeviceResponse response) {
                        Device registered = null;
                        if (response.getDevices() != null) {
                            registered = newest(response.getDevices(), known);
                            if (registered == null) {
                                registered = newest(response.getDevices(), new HashSet<Long>());
                            }
                            realm.executeTransaction(r -> r.insertOrUpdate(response.getDevices()));
                        }
                        if (registered != null) {
                            baseView.registrationFinished(registered);
                        } else {
                            baseView.showError("Rastreador não encontrado");
                        }
                    }
                }).execute();
    }

    /**
     * The device with the highest id among those whose id is not in skip, or null.
     */
    private static Device newest(List<Device> devices, Set<Long> skip) {
        Device newest = null;
        for (Device device : devices) {
            if (!skip.contains(device.getId()) && (newest == null || device.getId() > newest.getId())) {
                newest = device;
            }
        }
        return newest;
    }

    /**
     * id is the device's car or person record, renamed through its own endpoint.
     */
    public void updateDeviceName(final Long id, final String name, final boolean isCar) {
        new WSClient<>(this).updateDeviceName(id, name, isCar)
                .setOnSuccessRequest(response -> {
                    Device device = realm.where(Device.class).equalTo(isCar ? "car" : "person", id).findFirst();
                    baseView.registrationFinished(device);
                }).execute();
    }

    public void uploadphoto(File photo, Long deviceId) {
        try {
            new WSClient<>(this).uploadDeviceProfile(photo, deviceId)
                    .setOnSuccessRequest(response -> baseView.setPhotoUploadResult(true))
                    .setOnErrorRequest(exception -> baseView.setPhotoUploadResult(false))
                    .execute();
        } catch (IOException e) {
            XLog.error("Erro ao enviar foto do rastreador", e);
            baseView.setPhotoUploadResult(false);
        }
    }

    /**
     * Renews the session so the new tracker is loaded, and moves on to the logged-in screens.
     */
    @Override
    public void resyncSession(Context context) {
        super.resyncSession(context);
        baseView.loginOk();
    }
}
