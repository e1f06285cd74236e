package br.com.prinerex.data.model;

/**
 * Totals of a trip: distance in meters, times in motion and parked in milliseconds.
 */
public class Resume {
    private double totalDistance;
    private Long totalTimeMotion;
    private Long totalTimeParking;

    public double getTotalDistance() {
        return totalDistance;
    }

    public Long getTotalTimeMotion() {
        return totalTimeMotion;
    }

    public Long getTotalTimeParking() {
        return totalTimeParking;
    }
}
