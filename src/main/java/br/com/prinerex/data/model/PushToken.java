package br.com.prinerex.data.model;

/**
 * A push registration of the user: token is the app's token, deviceOs the system of the phone
 * it belongs to.
 */
public class PushToken {
    private Long id;
    private String token;
    private String deviceOs;
    private String pushToken;

    public Long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getPushToken() {
        return pushToken;
    }
}
