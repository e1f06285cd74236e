/*
 * Holds one command sent to a device: its id, device id, type, optional SMS text, protocol,
 * date-time text and status. It is a Realm model. Each public getter and setter goes through a
 * realmGet$ or realmSet$ method, which on a plain object just reads or writes the field and which
 * a Realm-generated proxy subclass can override to reach the stored record. Equality and hash code
 * depend only on the id.
 */
package br.com.prinerex.data.model;

import io.realm.RealmObject;
import io.realm.br_com_prinerex_data_model_CommandRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Command extends RealmObject implements br_com_prinerex_data_model_CommandRealmProxyInterface, Serializable {
    private String dateTime;
    private String status;
    private Long deviceId;
    private String protocol;
    private Long id;
    private String commandType;
    private String smsContent;

    public Command() {
        // Only a Realm proxy instance takes this branch and binds itself to its object context
        // when created; a plain new Command skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toString() {
        // Reads through the accessors, so a proxy prints the values it overrides them to return.
        return "Command{" +
                "id=" + realmGet$id() +
                ", commandType='" + realmGet$commandType() + '\'' +
                ", status='" + realmGet$status() + '\'' +
                '}';
    }

    public Long getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(Long deviceId) {
        realmSet$deviceId(deviceId);
    }

    public String getProtocol() {
        return realmGet$protocol();
    }

    public void setProtocol(String protocol) {
        realmSet$protocol(protocol);
    }

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public String getCommandType() {
        return realmGet$commandType();
    }

    public void setCommandType(String commandType) {
        realmSet$commandType(commandType);
    }

    public String getSmsContent() {
        return realmGet$smsContent();
    }

    public void setSmsContent(String smsContent) {
        realmSet$smsContent(smsContent);
    }

    public String getDateTime() {
        return realmGet$dateTime();
    }

    public void setDateTime(String dateTime) {
        realmSet$dateTime(dateTime);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass must match exactly, so a Realm proxy and a plain Command with the same id are
        // not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Command command = (Command) o;
        // A null id on this object throws NullPointerException, while a null id on the other
        // object only gives false.
        return realmGet$id().equals(command.realmGet$id());
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id; a command whose id is null throws
        // NullPointerException here, for example when added to a HashSet.
        return realmGet$id().hashCode();
    }

    /**
     * These realmGet$ and realmSet$ methods implement the Realm proxy interface with plain field
     * access; the getters and setters above call them rather than the fields.
     */
    @Override
    public String realmGet$commandType() {
        return commandType;
    }

    @Override
    public String realmGet$dateTime() {
        return dateTime;
    }

    @Override
    public Long realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$protocol() {
        return protocol;
    }

    @Override
    public String realmGet$smsContent() {
        return smsContent;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$commandType(String value) {
        commandType = value;
    }

    @Override
    public void realmSet$dateTime(String value) {
        this.dateTime = value;
    }

    @Override
    public void realmSet$deviceId(Long value) {
        this.deviceId = value;
    }

    @Override
    public void realmSet$id(Long value) {
        this.id = value;
    }

    @Override
    public void realmSet$protocol(String value) {
        this.protocol = value;
    }

    @Override
    public void realmSet$smsContent(String value) {
        this.smsContent = value;
    }

    @Override
    public void realmSet$status(String value) {
        status = value;
    }
}
