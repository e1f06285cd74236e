/*
 * Realm record of the logged-in user, keyed by id, that also counts as a server response through
 * WSGenericResponse and can be passed around as Serializable. Profile fields have getters and
 * setters; the five min* parameters have setters, only minTimeCommunication has a getter, and
 * keepBrandParameters copies all five from another User.
 */
package br.com.prinerex.data.model;

import br.com.prinerex.ws.response.WSGenericResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * The logged-in user (stored in Realm and sent by the server at login). brand is the brand id;
 * birthDate keeps the server's text; the min* values are the brand's tracking parameters.
 */
public class User extends RealmObject implements WSGenericResponse, Serializable {
    /**
     * Realm keeps at most one User per id.
     */
    @PrimaryKey
    private Long id;
    private String name;
    private String email;
    private String login;
    private String status;
    private String brand;
    private String cpfCnpj;
    /**
     * No parsing happens here, so an empty or malformed value is stored unchanged.
     */
    private String birthDate;
    private String gender;
    /**
     * A Long, so a leading zero of the number is lost, and null means no number.
     */
    private Long mobile;
    private String profileDownload;
    private String timeZone;
    /**
     * The min* values are boxed and stay null until a setter or keepBrandParameters gives them a
     * value.
     */
    private Integer minTimeCommunication;
    private Integer minMovingSpeed;
    private Integer minParkingTime;
    private Integer minTripDistance;
    private Integer minTripTime;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getLogin() {
        return login;
    }

    public String getStatus() {
        return status;
    }

    public String getBrand() {
        return brand;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    public Long getMobile() {
        return mobile;
    }

    public String getProfileDownload() {
        return profileDownload;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * The only min* value with a getter; callers must handle null before unboxing.
     */
    public Integer getMinTimeCommunication() {
        return minTimeCommunication;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(Long mobile) {
        this.mobile = mobile;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setMinTimeCommunication(Integer minTimeCommunication) {
        this.minTimeCommunication = minTimeCommunication;
    }

    public void setMinMovingSpeed(Integer minMovingSpeed) {
        this.minMovingSpeed = minMovingSpeed;
    }

    public void setMinParkingTime(Integer minParkingTime) {
        this.minParkingTime = minParkingTime;
    }

    public void setMinTripDistance(Integer minTripDistance) {
        this.minTripDistance = minTripDistance;
    }

    public void setMinTripTime(Integer minTripTime) {
        this.minTripTime = minTripTime;
    }

    /** Takes the brand's tracking parameters that the login stored on this user; the server's user record has none. */
    public void keepBrandParameters(User stored) {
        // stored must not be null. Each field is copied as is, so a null in stored overwrites a
        // value this user already had; e.g. a null stored.minTripTime leaves minTripTime null.
        minTimeCommunication = stored.minTimeCommunication;
        minMovingSpeed = stored.minMovingSpeed;
        minParkingTime = stored.minParkingTime;
        minTripDistance = stored.minTripDistance;
        minTripTime = stored.minTripTime;
    }
}
