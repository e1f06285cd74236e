package br.com.prinerex.view;

/**
 * A screen that can end in a logged-in session.
 */
public interface ProcessLoginView extends BaseView {
    void showLoginForm();

    void loginOk();

    void loginUnsuccessful();
}
