/*
 * Read-only view of one created area: its id, latitude, longitude, radius and place type. Each
 * value is boxed, so any value the answer left out reads as null.
 */
package br.com.prinerex.ws.response;

/**
 * The area created by AreaRequest.createArea.
 */
public class AreaResponse implements WSGenericResponse {

    private Long id;
    private Double latitude;
    private Double longitude;
    private Double radius;
    private String typeLocal;

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getRadius() {
        return radius;
    }

    public String getTypeLocal() {
        return typeLocal;
    }
}
