/*
 * Read-only settings of a battery alert: the level threshold, an all-day flag with start and
 * finish times, one flag per week day, and the contacts to warn. Every field is boxed or an
 * object, so each getter returns null when the value was never set. No getter checks allDay
 * against the times or combines the day flags; callers read and interpret each value on its own.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.RealmLong;
import io.realm.RealmList;
import java.util.Date;
import java.util.List;

/**
 * A battery-level alert: the level, the active period and week days, and the contacts
 * to warn (numbers in JSON, read through the app's RealmList<RealmLong> adapter).
 */
public class BatteryResponse implements WSGenericResponse {

    private Integer amount;
    private Boolean allDay;
    private Date startTime;
    private Date finishTime;
    private Boolean sunday;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    /**
     * Declared as a RealmList but returned by getContacts as a plain List; the getter hands back
     * this same object, so changes made through it affect this response.
     */
    private RealmList<RealmLong> contacts;

    public Integer getAmount() {
        return amount;
    }

    public Boolean getAllDay() {
        return allDay;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public Boolean getSunday() {
        return sunday;
    }

    public Boolean getMonday() {
        return monday;
    }

    public Boolean getTuesday() {
        return tuesday;
    }

    public Boolean getWednesday() {
        return wednesday;
    }

    public Boolean getThursday() {
        return thursday;
    }

    public Boolean getFriday() {
        return friday;
    }

    public Boolean getSaturday() {
        return saturday;
    }

    public List<RealmLong> getContacts() {
        return contacts;
    }
}
