package br.com.prinerex.presenter;

/**
 * Login contract of the registration screens; it declares no operation of its own.
 */
public interface LoginImpl {
}
