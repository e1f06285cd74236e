package br.com.prinerex.data.model;

import io.realm.RealmList;

/**
 * One trip or stop of a device (type "motion" or "parking"): its points, speeds (km/h), distance
 * (meters), time (minutes) and totals. telemetries is a RealmList, which TripPresentationModel expects.
 */
public class TripResumeData {
    public RealmList<TrackTelemetry> telemetries;
    public String type;
    public long avgSpeed;
    public long maxSpeed;
    public double totalDistance;
    public long totalTime;
    private Resume resume;

    public Resume getResume() {
        return resume;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
