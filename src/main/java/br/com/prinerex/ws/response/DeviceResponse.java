package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Device;
import java.util.List;

/**
 * One page of devices and the number of pages.
 */
public class DeviceResponse implements WSGenericResponse {

    private List<Device> devices;
    private int totalPages;

    public List<Device> getDevices() {
        return devices;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
