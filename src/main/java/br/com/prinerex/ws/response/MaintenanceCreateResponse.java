package br.com.prinerex.ws.response;

public class MaintenanceCreateResponse implements WSGenericResponse {

    private Long id;

    public Long getId() {
        return id;
    }
}
