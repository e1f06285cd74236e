package br.com.prinerex.view;

public interface RegisterAccountPhoneView extends BaseView {
    /**
     * The SMS with the code was sent to phoneNumber.
     */
    void sendSmsMessageOk(String phoneNumber, String code);
}
