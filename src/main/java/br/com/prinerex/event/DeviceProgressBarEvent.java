package br.com.prinerex.event;

/**
 * Shows (true) or hides (false) the device list's loading bar.
 */
public class DeviceProgressBarEvent {

    private final boolean state;

    public DeviceProgressBarEvent(boolean state) {
        this.state = state;
    }

    public Boolean getState() {
        return state;
    }
}
