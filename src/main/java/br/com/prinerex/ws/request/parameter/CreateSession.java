/*
 * Carries login credentials and optional push-registration fields through chained setters that
 * each return this, so one body can be built in a single expression. Every field is boxed or a
 * reference, so any field never set stays null.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * Login body; on logout only the push fields are set, so the server can drop the registration.
 */
public class CreateSession {

    private String login;
    private String password;
    private Long brand;
    /**
     * A boxed Boolean stays null until setPersistent is called; the setter takes a primitive, so
     * once set it holds true or false and cannot go back to null.
     */
    private Boolean persistent;
    private String type;
    /**
     * The four push fields do not depend on login or password, so a body can carry them with the
     * credentials left null.
     */
    private String pushAppId;
    private String pushToken;
    private String pushProvider;
    private String pushDevice;

    public CreateSession setLogin(String login) {
        this.login = login;
        return this;
    }

    public CreateSession setPassword(String password) {
        this.password = password;
        return this;
    }

    public CreateSession setBrand(Long brand) {
        this.brand = brand;
        return this;
    }

    public CreateSession setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public CreateSession setType(String type) {
        this.type = type;
        return this;
    }

    public CreateSession setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
        return this;
    }

    public CreateSession setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }

    public CreateSession setPushProvider(String pushProvider) {
        this.pushProvider = pushProvider;
        return this;
    }

    public CreateSession setPushDevice(String pushDevice) {
        this.pushDevice = pushDevice;
        return this;
    }
}
