package br.com.prinerex.data.model;

import java.util.List;

/**
 * Ids of the users to take out of a device group.
 */
public class DeviceGroupRemoveMemberBody {
    private Long group;
    private List<Long> users;

    public DeviceGroupRemoveMemberBody(Long group, List<Long> users) {
        this.group = group;
        this.users = users;
    }
}
