package br.com.prinerex.ws.request;

/**
 * Registers this smartphone as a tracker of the user, under the brand of the build.
 */
public class SellSmartphone {

    private Long userId;
    private String uuid;
    private String number;
    private String name;
    private Long brandId;

    public SellSmartphone(Long userId, String uuid, String number, String name, Long brandId) {
        this.userId = userId;
        this.uuid = uuid;
        this.number = number;
        this.name = name;
        this.brandId = brandId;
    }

    @Override
    public String toString() {
        return "SellSmartphone{userId=" + userId + ", uuid=" + uuid + ", number=" + number
                + ", name=" + name + ", brandId=" + brandId + "}";
    }
}
