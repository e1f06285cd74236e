package br.com.prinerex.data.model;

/**
 * Account metadata of a user (its time zone).
 */
public class MetaData {
    private Long id;
    private String timezone;

    public MetaData() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
