package br.com.prinerex.data.model;

/**
 * One permission of the logged-in user, e.g. MONITORING_APP with type ACCESS.
 */
public class Permissions {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
