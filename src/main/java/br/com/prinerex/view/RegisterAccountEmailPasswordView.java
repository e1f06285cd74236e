package br.com.prinerex.view;

public interface RegisterAccountEmailPasswordView extends BaseView {
    /**
     * isValid false means the e-mail can't be used for a new account.
     */
    void afterCheck(boolean isValid);

    void registerAccountOk(Long userId);
}
