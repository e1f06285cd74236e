package br.com.prinerex.data.model;

/**
 * A maintenance record of a vehicle; status is "OPEN" or "DONE".
 */
public class Maintenance {
    private String id;
    private String description;
    private String status;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
