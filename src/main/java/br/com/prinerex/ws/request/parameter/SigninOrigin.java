package br.com.prinerex.ws.request.parameter;

/**
 * Where an account was created.
 */
public enum SigninOrigin {
    APP
}
