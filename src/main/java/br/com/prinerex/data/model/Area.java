package br.com.prinerex.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A place (fence) of the user: a circle of radius meters around latitude/longitude, and the
 * devices it watches. typeLocal tells a parking area from the others.
 */
public class Area extends RealmObject {
    @PrimaryKey
    private Long id;
    private String name;
    private String address;
    private Float latitude;
    private Float longitude;
    private Integer radius;
    private String typeLocal;
    private RealmList<RealmLong> devices;

    public Area() {
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getTypeLocal() {
        return typeLocal;
    }

    public RealmList<RealmLong> getDevices() {
        return devices;
    }
}
