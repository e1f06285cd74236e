package br.com.prinerex.data.model;

import java.util.List;

/**
 * E-mails of the people to invite into a device group.
 */
public class DeviceGroupUpdateMembersBody {
    private Long group;
    private List<String> emails;

    public DeviceGroupUpdateMembersBody(Long group, List<String> emails) {
        this.group = group;
        this.emails = emails;
    }
}
