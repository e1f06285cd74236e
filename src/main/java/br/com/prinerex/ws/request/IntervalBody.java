package br.com.prinerex.ws.request;

/**
 * New reporting interval of a device: {"interval": minutes}.
 */
public class IntervalBody {

    private int interval;

    public IntervalBody(int minutes) {
        this.interval = minutes;
    }
}
