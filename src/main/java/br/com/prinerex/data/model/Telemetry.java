/*
 * Realm-stored, Serializable snapshot of one device's last known state whose fields are all boxed,
 * so a value never set stays null. It is filled field by field through setters; the position,
 * course, altitude, accuracy and speed setters take primitives, while the rest take boxed values
 * and may store null. Getters cover only the timestamps, position, speed, odometer, battery
 * tension, ignition and engine.
 */
package br.com.prinerex.data.model;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

/**
 * The last known state of a device: when it was last tracked, last communicated and last moved,
 * its position (degrees), course, altitude, accuracy and speed (km/h), and its sensors.
 */
public class Telemetry extends RealmObject implements Serializable {
    private Long id;
    /**
     * Each timestamp has its own setter and may be null; nothing here keeps them in any order.
     */
    private Date lastTracking;
    private Date lastCommunication;
    private Date lastMovement;
    /**
     * No range check: a NaN or out-of-range degree passed to setLatitude or setLongitude is stored
     * unchanged.
     */
    private Double latitude;
    private Double longitude;
    private Float angle;
    private Float altitude;
    private Double accuracy;
    private Integer satellitesAvailable;
    private Float speed;
    /**
     * From here on the fields mirror TelemetryAll.Sensors under full names, e.g. odm is odometer,
     * bt is batteryTension and gsmsgn is gsmSignal.
     */
    private Double odometer;
    /**
     * Each Boolean sensor has three states: true, false, or null when never set.
     */
    private Boolean movement;
    private Boolean activity;
    private Double backupBattery;
    private Double batteryTension;
    private Integer gsmSignal;
    private Integer batteryLevel;
    private Boolean ignition;
    private Boolean engine;
    private Boolean oilCutOff;
    private Boolean batteryDemolition;
    private Boolean batteryRemoved;
    private Boolean robberyAlarm;
    private Boolean theftAlarm;
    private Boolean vehicleFortification;

    /**
     * Public no-argument constructor that Realm needs to create instances.
     */
    public Telemetry() {
    }

    public Date getLastTracking() {
        return lastTracking;
    }

    public Date getLastCommunication() {
        return lastCommunication;
    }

    public Date getLastMovement() {
        return lastMovement;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getSpeed() {
        return speed;
    }

    public Double getOdometer() {
        return odometer;
    }

    public Double getBatteryTension() {
        return batteryTension;
    }

    /**
     * Returns the boxed value; unboxing a null into a boolean throws NullPointerException, so
     * check for null first.
     */
    public Boolean getIgnition() {
        return ignition;
    }

    public Boolean getEngine() {
        return engine;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastTracking(Date lastTracking) {
        this.lastTracking = lastTracking;
    }

    public void setLastCommunication(Date lastCommunication) {
        this.lastCommunication = lastCommunication;
    }

    public void setLastMovement(Date lastMovement) {
        this.lastMovement = lastMovement;
    }

    /**
     * Boxes the primitive argument, so after this call latitude is never null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setSatellitesAvailable(Integer satellitesAvailable) {
        this.satellitesAvailable = satellitesAvailable;
    }

    /**
     * Speed is stored as a Float in km/h; after this call it is never null.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setOdometer(Double odometer) {
        this.odometer = odometer;
    }

    public void setMovement(Boolean movement) {
        this.movement = movement;
    }

    public void setActivity(Boolean activity) {
        this.activity = activity;
    }

    public void setBackupBattery(Double backupBattery) {
        this.backupBattery = backupBattery;
    }

    public void setBatteryTension(Double batteryTension) {
        this.batteryTension = batteryTension;
    }

    public void setGsmSignal(Integer gsmSignal) {
        this.gsmSignal = gsmSignal;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Passing null clears the reading back to unknown.
     */
    public void setIgnition(Boolean ignition) {
        this.ignition = ignition;
    }

    public void setEngine(Boolean engine) {
        this.engine = engine;
    }

    public void setOilCutOff(Boolean oilCutOff) {
        this.oilCutOff = oilCutOff;
    }

    public void setBatteryDemolition(Boolean batteryDemolition) {
        this.batteryDemolition = batteryDemolition;
    }

    public void setBatteryRemoved(Boolean batteryRemoved) {
        this.batteryRemoved = batteryRemoved;
    }

    public void setRobberyAlarm(Boolean robberyAlarm) {
        this.robberyAlarm = robberyAlarm;
    }

    public void setTheftAlarm(Boolean theftAlarm) {
        this.theftAlarm = theftAlarm;
    }

    public void setVehicleFortification(Boolean vehicleFortification) {
        this.vehicleFortification = vehicleFortification;
    }
}
