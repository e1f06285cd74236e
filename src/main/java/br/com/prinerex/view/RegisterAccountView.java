/*
 * The login flow, plus the new user's id once the account is registered.
 */
package br.com.prinerex.view;

public interface RegisterAccountView extends ProcessLoginView {
    void registerAccountOk(Long userId);
}
