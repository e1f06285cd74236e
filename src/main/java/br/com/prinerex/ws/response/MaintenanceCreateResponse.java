/*
 * Read-only fields of a created maintenance: id, description, status and cost. All are boxed, so
 * each reads as null if the answer left it out.
 */
package br.com.prinerex.ws.response;

public class MaintenanceCreateResponse implements WSGenericResponse {

    private Long id;
    private String description;
    private String status;
    private Double cost;

    public Long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public Double getCost() {
        return cost;
    }
}
