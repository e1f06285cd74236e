package br.com.prinerex.wrapper;

import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;

/**
 * An alarm together with the device that raised it.
 */
public class AlarmWrapper {
    private final Alarm alarm;
    private final Device device;

    public AlarmWrapper(Alarm alarm, Device device) {
        this.alarm = alarm;
        this.device = device;
    }
}
