/*
 * The login flow, plus a progress indicator while the login runs.
 */
package br.com.prinerex.view;

public interface LoginView extends ProcessLoginView {
    void showProgressLogin();
}
