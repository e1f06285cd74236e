/*
 * Contract of password recovery: success, or a message for the user.
 */
package br.com.prinerex.view;

public interface PasswordRecoveryView extends BaseView {
    void recoveryOk();

    void showUserMessage(String message);
}
