package br.com.prinerex.ws.request;

/**
 * Shares the live location of a device until expiration ("yyyy-MM-dd'T'HH:mm:ss").
 */
public class ShareDeviceBody {

    private Long deviceId;
    private String expiration;

    public ShareDeviceBody(Long deviceId, String expiration) {
        this.deviceId = deviceId;
        this.expiration = expiration;
    }
}
