package br.com.prinerex.ws.request.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an area create or update. WSClient.areaUpdate sends one patch operation per declared
 * field, so the fields are exactly the server's keys; declare no other field here.
 */
public class Area {

    private Long id;
    private String name;
    private String address;
    private String typeLocal;
    private String type;
    private Integer radius;
    private Float latitude;
    private Float longitude;
    private Long user;
    private List<Long> devices;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTypeLocal(String typeLocal) {
        this.typeLocal = typeLocal;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setUser(Long user) {
        this.user = user;
    }

    public void setDevices(List<Long> devices) {
        this.devices = devices;
    }

    public static class Builder {

        /**
         * Radius in meters of the fence put around a parked vehicle.
         */
        private static final int PARKED_RADIUS = 100;

        /**
         * A circular PARKING area of one device around its position.
         */
        public static Area buildParked(Float latitude, Float longitude, Long user, Long device) {
            Area area = new Area();
            area.setName("PARKING");
            area.setTypeLocal("PARKING");
            area.setType("CIRCLE");
            area.setRadius(PARKED_RADIUS);
            area.setLatitude(latitude);
            area.setLongitude(longitude);
            area.setUser(user);
            List<Long> devices = new ArrayList<>();
            devices.add(device);
            area.setDevices(devices);
            return area;
        }
    }
}
