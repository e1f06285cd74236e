package br.com.prinerex.data.model;

import br.com.prinerex.util.PreferenceManagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group that shares devices between users: user is its owner, devices and emails are the device
 * ids and the e-mails of the members to invite; the *DTO lists are what the server reports.
 */
public class DeviceGroup implements Serializable {
    private Long id;
    private String name;
    private Long user;
    private List<Long> devices = new ArrayList<>();
    private List<String> emails = new ArrayList<>();
    private List<User> membersDTO;
    private List<GroupInvite> invitesDTO;
    private List<Device> devicesDTO;

    public DeviceGroup() {
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser(Long user) {
        this.user = user;
    }

    /** A group the server has not created yet has no id. */
    public boolean isNewGroup() {
        return id == null;
    }

    /** Whether the logged-in user owns the group. */
    public boolean isOwner() {
        return user != null && user.equals(PreferenceManagement.getInstance().getUserId());
    }

    public List<Long> getDevices() {
        return devices;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<User> getMembersDTO() {
        return membersDTO;
    }

    public List<GroupInvite> getInvitesDTO() {
        return invitesDTO;
    }

    public List<Device> getDevicesDTO() {
        return devicesDTO;
    }
}
