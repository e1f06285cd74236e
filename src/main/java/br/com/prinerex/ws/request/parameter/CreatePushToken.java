/*
 * Describes one push-notification registration of this device for a user. The body is built by
 * chained setters that each set one field and return this, and fields never set stay null.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * A push registration of this phone; with an id it updates that registration.
 */
public class CreatePushToken {

    private Long id;
    private Long userId;
    private String pushProvider;
    private String token;
    /**
     * The device name, model and OS are free text and independent of each other; this class
     * neither checks them nor fills them in.
     */
    private String deviceName;
    private String deviceModel;
    private String deviceOS;

    public CreatePushToken setId(Long id) {
        this.id = id;
        return this;
    }

    public CreatePushToken setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public CreatePushToken setPushProvider(String pushProvider) {
        this.pushProvider = pushProvider;
        return this;
    }

    public CreatePushToken setToken(String token) {
        this.token = token;
        return this;
    }

    public CreatePushToken setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public CreatePushToken setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public CreatePushToken setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
        return this;
    }
}
