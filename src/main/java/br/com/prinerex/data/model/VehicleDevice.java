/*
 * Realm record of a vehicle with getters only; this class offers no way to change its values.
 */
package br.com.prinerex.data.model;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The vehicle a device is installed in.
 */
public class VehicleDevice extends RealmObject implements Serializable {
    private Long id;
    private String name;
    private String manufacture;
    /**
     * Model year and plate are plain text; nothing here checks their format.
     */
    private String modelYear;
    private String licensePlate;
    private String color;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModelYear() {
        return modelYear;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getColor() {
        return color;
    }
}
