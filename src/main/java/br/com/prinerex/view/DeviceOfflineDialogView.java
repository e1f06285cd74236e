/*
 * Contract of the offline-device dialog, which the caller can close.
 */
package br.com.prinerex.view;

public interface DeviceOfflineDialogView extends BaseView {
    void close();
}
