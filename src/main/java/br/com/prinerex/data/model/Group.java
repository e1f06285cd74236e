/*
 * Realm record of a contact group keyed by id, with read-only access: members as Contact records,
 * pending invites as GroupInvite records and the chosen devices as ids.
 */
package br.com.prinerex.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A group of contacts (members and pending invites) that the chosen devices can call.
 */
public class Group extends RealmObject {
    @PrimaryKey
    private Long id;
    private String name;
    private RealmList<Contact> members;
    private RealmList<GroupInvite> invites;
    /**
     * Each RealmLong wraps one device id, and its value may be null.
     */
    private RealmList<RealmLong> devices;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RealmList<Contact> getMembers() {
        return members;
    }

    public RealmList<GroupInvite> getInvites() {
        return invites;
    }

    public RealmList<RealmLong> getDevices() {
        return devices;
    }
}
