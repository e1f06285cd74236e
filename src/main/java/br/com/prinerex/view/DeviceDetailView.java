/*
 * Contract of a device's detail screen. It takes the notification badge and its count, and the
 * results of commands sent to the device: power off, refresh, block, unblock and call. It also
 * takes the device to put on the map with its parked area, the chat list, the help intro anchored
 * on a view, and a new device list with the one to show.
 */
package br.com.prinerex.view;

import android.view.View;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.wrapper.DeviceChatWrapper;

import io.realm.RealmResults;

import java.util.List;

public interface DeviceDetailView extends BaseView {
    void showNotificationView();

    void hideNotificationView();

    void updateNotificationCount(long total);

    void showUserMessage(String message);

    void devicePowerOffSuccess();

    void deviceRefreshSuccess();

    void deviceBlockSuccess();

    void deviceUnBlockSuccess();

    void deviceUnBlockError(String message);

    void deviceCallToSuccess();

    void showInputPhoneDialog();

    void loadMapObject(Device device);

    /**
     * An all-zero area with id 0 means "no parked area".
     */
    void drawParkedArea(Double latitude, Double longitude, Double radius, Long id, String typeLocal);

    void scrollToPosition(int position);

    void chatListReceived(List<DeviceChatWrapper> list);

    void showHelpIntro(View v);

    void updateAdapter(RealmResults<Device> devices, Device current);
}
