package br.com.prinerex.data.model;

/**
 * A member row of the device-group screen: a user of the group (with its user id) or an e-mail
 * being invited.
 */
public class DeviceGroupInvite {
    private String email;
    private String name;
    private Long useriD;
    private boolean invite;

    public DeviceGroupInvite() {
    }

    public DeviceGroupInvite(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Long getUseriD() {
        return useriD;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUseriD(Long useriD) {
        this.useriD = useriD;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }
}
