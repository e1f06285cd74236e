package br.com.prinerex.data.model;

import java.util.List;

/**
 * Body that creates or updates a contact group. WSClient.updateGroup sends every declared field as
 * one JSON-Patch operation, so the field names are the server's keys.
 */
public class GroupWrapper {
    private Long id;
    private Long user;
    private String name;
    private List<Long> members;
    private List<String> invites;
    private List<Long> devices;

    public GroupWrapper(Long id, Long user, String name, List<Long> members, List<String> invites, List<Long> devices) {
        this.id = id;
        this.user = user;
        this.name = name;
        this.members = members;
        this.invites = invites;
        this.devices = devices;
    }

    public Long getId() {
        return id;
    }
}
