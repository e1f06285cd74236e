package br.com.prinerex.data.model;

import io.realm.RealmList;

/**
 * Alert settings sent when the speed (amount, in km/h) goes over the limit: the period of the
 * day, the week days and the contacts to warn. WSClient turns every declared field into one
 * JSON-Patch operation, so the field names are the server's keys and no other field may be declared
 * here.
 */
public class VelocityDevice {
    private Long id;
    private Integer amount;
    private Boolean allDay;
    private String startTime;
    private String finishTime;
    private Boolean sunday;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    private RealmList<RealmLong> contacts;

    public Long getId() {
        return id;
    }

    public RealmList<RealmLong> getContacts() {
        return contacts;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setSunday(Boolean sunday) {
        this.sunday = sunday;
    }

    public void setMonday(Boolean monday) {
        this.monday = monday;
    }

    public void setTuesday(Boolean tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(Boolean wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(Boolean thursday) {
        this.thursday = thursday;
    }

    public void setFriday(Boolean friday) {
        this.friday = friday;
    }

    public void setSaturday(Boolean saturday) {
        this.saturday = saturday;
    }

    public void setContacts(RealmList<RealmLong> contacts) {
        this.contacts = contacts;
    }
}
