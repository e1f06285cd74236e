package br.com.prinerex.data.model;

import java.util.List;

/**
 * Devices to add to a device group.
 */
public class DeviceGroupUpdateBody {
    private Long group;
    private List<Long> devices;

    public DeviceGroupUpdateBody(Long group, List<Long> devices) {
        this.group = group;
        this.devices = devices;
    }
}
