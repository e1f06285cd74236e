package br.com.prinerex.data.model;

import java.util.List;

/**
 * Devices to take out of a device group.
 */
public class DeviceGroupRemoveDeviceBody {
    private Long group;
    private List<Long> devices;

    public DeviceGroupRemoveDeviceBody(Long group, List<Long> devices) {
        this.group = group;
        this.devices = devices;
    }
}
