package br.com.prinerex.ws.response;

/**
 * Thresholds of a brand; a null value means the brand does not set it.
 */
public class BrandParametersResponse implements WSGenericResponse {

    private Integer minTimeCommunication;
    private Integer minMovingSpeed;
    private Integer minParkingTime;
    private Integer minTripDistance;
    private Integer minTripTime;

    public Integer getMinTimeCommunication() {
        return minTimeCommunication;
    }

    public Integer getMinMovingSpeed() {
        return minMovingSpeed;
    }

    public Integer getMinParkingTime() {
        return minParkingTime;
    }

    public Integer getMinTripDistance() {
        return minTripDistance;
    }

    public Integer getMinTripTime() {
        return minTripTime;
    }
}
