package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.DeviceGroup;
import java.util.List;

/**
 * Device-sharing groups of a user (groups), or the devices of the groups the user belongs to
 * (devices).
 */
public class DeviceGroupListResponse implements WSGenericResponse {

    private List<DeviceGroup> groups;
    private List<Device> devices;

    public List<DeviceGroup> getGroups() {
        return groups;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
