package br.com.prinerex.data.model;

import br.com.prinerex.ws.response.WSGenericResponse;

import com.google.android.gms.maps.model.LatLng;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

/**
 * A tracker of the user (stored in Realm and sent by the server). A device sits in a vehicle (car,
 * vehicleDevice) or is worn by a person (person, personDevice); a smartphone registered as a tracker
 * carries the phone's uuid. The id -1 is the "add a new device" entry of the lists. Its position and
 * speed come from the last telemetry when there is one. Some calls answer one device (recycle).
 */
public class Device extends RealmObject implements Serializable, WSGenericResponse {
    @PrimaryKey
    private Long id;
    private String name;
    private Long user;
    private String uuid;
    private Long imei;
    private Long number;
    private String model;
    private Integer interval;
    private Integer speedLimit;
    private Integer watchAlarmControl;
    private Boolean sendAlarmIgnition;
    private String tripConfiguration;
    private Long car;
    private Long person;
    private Boolean isFromGroup;
    private String profileDownload;
    private Double latitude;
    private Double longitude;
    private Double lastLongitude;
    private Double speed;
    private String address;
    // When the device was last tracked; the lists sort by it.
    private Date lastTracking;
    private VehicleDevice vehicleDevice;
    private PersonDevice personDevice;
    private Telemetry telemetry;

    public Device() {
    }

    public Device(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return telemetry != null && telemetry.getLatitude() != null ? telemetry.getLatitude() : latitude;
    }

    public Double getLongitude() {
        return telemetry != null && telemetry.getLongitude() != null ? telemetry.getLongitude() : longitude;
    }

    /** The position to show, or null while the device has not sent one. */
    public LatLng getPosition() {
        Double lat = getLatitude();
        Double lng = getLongitude();
        return lat == null || lng == null ? null : new LatLng(lat, lng);
    }

    public Double getSpeed() {
        return telemetry != null && telemetry.getSpeed() != null ? Double.valueOf(telemetry.getSpeed()) : speed;
    }

    public String getProfileDownload() {
        return profileDownload;
    }

    public Long getUser() {
        return user;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getImei() {
        return imei;
    }

    public Long getNumber() {
        return number;
    }

    public Integer getInterval() {
        return interval;
    }

    public Integer getSpeedLimit() {
        return speedLimit;
    }

    public String getModel() {
        return model;
    }

    public Integer getWatchAlarmControl() {
        return watchAlarmControl;
    }

    public Boolean getSendAlarmIgnition() {
        return sendAlarmIgnition;
    }

    public String getTripConfiguration() {
        return tripConfiguration;
    }

    public void setTripConfiguration(String tripConfiguration) {
        this.tripConfiguration = tripConfiguration;
    }

    public Long getCar() {
        return car;
    }

    public Long getPerson() {
        return person;
    }

    public VehicleDevice getVehicleDevice() {
        return vehicleDevice;
    }

    public PersonDevice getPersonDevice() {
        return personDevice;
    }

    public Telemetry getTelemetry() {
        return telemetry;
    }

    public void setTelemetry(Telemetry telemetry) {
        this.telemetry = telemetry;
        if (telemetry != null && telemetry.getLastTracking() != null) {
            lastTracking = telemetry.getLastTracking();
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLastLongitude(Double lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    /** A device worn by a person (a watch) rather than installed in a vehicle. */
    public boolean isWearable() {
        return person != null;
    }

    public boolean isVt200() {
        return "VT200".equalsIgnoreCase(model);
    }

    public boolean isAddNewOne() {
        return id != null && id == -1L;
    }
}
