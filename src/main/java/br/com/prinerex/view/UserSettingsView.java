/*
 * Contract of user settings: the SMS code was sent, the update outcome (with or without
 * finishing), and the uploaded photo.
 */
package br.com.prinerex.view;

import java.io.File;

public interface UserSettingsView extends BaseView {
    void sendSmsMessageOk(String phoneNumber, String code);

    void updateSuccess(boolean finish);

    void uploadPhotoSuccess(File file, String fileName);

    void updateError(String message);
}
