package br.com.prinerex.view;

import java.io.File;

public interface UserSettingsView extends BaseView {
    void sendSmsMessageOk(String phoneNumber, String code);

    void updaetSuccess(boolean finish);

    void uploadPhotoSuccess(File file, String fileName);

    void updaetError(String message);
}
