package br.com.prinerex.ws.request;

/**
 * Body of a maintenance create, update or delete; the id names the maintenance to change.
 */
public class MaintenanceCreateRequest {
    private Long id;
    private String description;

    public MaintenanceCreateRequest setId(Long id) {
        this.id = id;
        return this;
    }

    public MaintenanceCreateRequest setDescription(String description) {
        this.description = description;
        return this;
    }
}
