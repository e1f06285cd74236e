/*
 * Realm record of a wearer's profile with getters only; this class offers no way to change its
 * values.
 */
package br.com.prinerex.data.model;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

/**
 * The person who wears a device (a watch).
 */
public class PersonDevice extends RealmObject implements Serializable {
    private Long id;
    private String name;
    private Date birthDate;
    private String gender;
    /**
     * Boxed, so weight and height are null when never given.
     */
    private Integer weight;
    private Integer height;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    public Integer getWeight() {
        return weight;
    }

    public Integer getHeight() {
        return height;
    }
}
