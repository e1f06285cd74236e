package br.com.prinerex.data.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * An invitation into a contact or device group, sent to an e-mail.
 */
public class GroupInvite extends RealmObject implements MembersInvitesInterface, Serializable {
    private String email;

    public String getEmail() {
        return email;
    }
}
