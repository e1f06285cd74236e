/*
 * Wraps a User and its sign-up origin in one body; both setters return this, and parts never set
 * stay null.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * Account creation body: {"user": {...}, "origin": "APP"}.
 */
public class Signup {

    private User user;
    private SigninOrigin origin;

    public Signup setUser(User user) {
        this.user = user;
        return this;
    }

    public Signup setOrigin(SigninOrigin origin) {
        this.origin = origin;
        return this;
    }
}
