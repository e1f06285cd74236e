package br.com.prinerex.data.model;

/**
 * A maintenance record of a vehicle.
 */
public class Maintenance {
    private String id;

    public String getId() {
        return id;
    }
}
