package br.com.prinerex.data.model;

/**
 * A row of a contact group: a member (Contact) or a pending invite (GroupInvite).
 */
public interface MembersInvitesInterface {
}
