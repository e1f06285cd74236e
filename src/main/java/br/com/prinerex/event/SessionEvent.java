package br.com.prinerex.event;

import br.com.prinerex.ws.response.LoginResponse;

/**
 * Posted after a (re)login succeeded, with the server's answer.
 */
public class SessionEvent {

    private final LoginResponse response;

    public SessionEvent(LoginResponse response) {
        this.response = response;
    }
}
