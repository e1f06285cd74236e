/*
 * Read-only id and time-zone string; the zone is not parsed here.
 */
package br.com.prinerex.ws.response;

public class MetaDataResponse implements WSGenericResponse {

    private Long id;
    private String timezone;

    public Long getId() {
        return id;
    }

    public String getTimezone() {
        return timezone;
    }
}
