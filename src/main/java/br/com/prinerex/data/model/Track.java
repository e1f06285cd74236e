package br.com.prinerex.data.model;

import java.util.Date;

/**
 * A tracked point of a device's history. A parking point also tells when the parking started and
 * ended; geolocate tells whether the position came from cell or Wi-Fi location (LBS) rather than GPS.
 */
public class Track {
    private Long id;
    private double latitude;
    private double longitude;
    private boolean parking;
    private String address;
    private Boolean geolocate;
    private Date parkingStart;
    private Date parkingEnd;
    private Date gprsDateTime;
    private Double speed;

    public Long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isParking() {
        return parking;
    }

    public String getAddress() {
        return address;
    }

    public Boolean getGeolocate() {
        return geolocate;
    }

    public Date getParkingStart() {
        return parkingStart;
    }

    public Date getParkingEnd() {
        return parkingEnd;
    }

    public Date getGprsDateTime() {
        return gprsDateTime;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
