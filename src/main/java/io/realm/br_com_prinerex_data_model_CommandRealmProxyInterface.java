/*
 * Declares a getter and setter pair for each of seven command fields, where every realmGet$ method
 * returns the same type its matching realmSet$ method accepts.
 */
package io.realm;

public interface br_com_prinerex_data_model_CommandRealmProxyInterface {
    public String realmGet$commandType();
    public void realmSet$commandType(String value);
    /**
     * The id is a boxed Long, as is deviceId, so both can hold null, which a primitive long could
     * not.
     */
    public Long realmGet$id();
    public void realmSet$id(Long value);
    public String realmGet$smsContent();
    public void realmSet$smsContent(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public Long realmGet$deviceId();
    public void realmSet$deviceId(Long value);
    public String realmGet$dateTime();
    public void realmSet$dateTime(String value);
    public String realmGet$protocol();
    public void realmSet$protocol(String value);
}
