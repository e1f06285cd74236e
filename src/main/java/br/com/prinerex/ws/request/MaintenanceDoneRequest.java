package br.com.prinerex.ws.request;

/**
 * Body that closes a maintenance as done, with what it cost (null when not told).
 */
public class MaintenanceDoneRequest {
    private Double cost;

    public MaintenanceDoneRequest setCost(Double cost) {
        this.cost = cost;
        return this;
    }
}
