package br.com.prinerex.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A phone contact of the user (owner), sent to the watches' phone book. type is "MOBILE" or
 * "PHONE" and value the number.
 */
public class Contact extends RealmObject implements MembersInvitesInterface {
    @PrimaryKey
    private Long id;
    private String name;
    private String value;
    private String type;
    private Long owner;

    public Contact() {
    }

    public Contact(Long owner) {
        this.owner = owner;
    }

    public Contact(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Contact(String name, String value, String type, Long owner) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.owner = owner;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public boolean isCellPhone() {
        return "MOBILE".equals(type);
    }

    /** Like Realm's stored objects, two copies of the same saved contact (same id) are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact) || id == null) {
            return false;
        }
        return id.equals(((Contact) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
