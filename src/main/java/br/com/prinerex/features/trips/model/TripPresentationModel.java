/*
 * Turns one TripResumeData into display text for a trip screen. Every getter reads the wrapped
 * trip when it is called, with no caching, so later changes to the trip show on the next call.
 * Distances become kilometres with a comma decimal, durations become hours and minutes through
 * timeConvert or integer division, speeds become whole km/h, and the trip type becomes a status
 * word. Many getters catch IllegalArgumentException, which covers String.format errors, and return
 * a fixed zero text instead.
 */
package br.com.prinerex.features.trips.model;

import android.util.Log;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Resume;
import br.com.prinerex.data.model.TrackTelemetry;
import br.com.prinerex.data.model.TripResumeData;
import br.com.prinerex.util.FormatUtils;

import io.realm.RealmList;

import java.util.List;

public class TripPresentationModel {

    private TripResumeData trip;

    public TripPresentationModel(TripResumeData trip){
        this.trip=trip;
    }

    public TripResumeData getTrip() {
        return this.trip;
    }

    public String getFormattedDate(){
        // Uses the first telemetry's received time; a trip with no telemetries throws, as nothing
        // is caught here.
        return  FormatUtils.formatDateDetailedHuman(this.trip.telemetries.get(0).getReceived());
    }

    public Resume getResume(){
        return this.trip.getResume();
    }

    public String getResumeTotalDistance() {
        try {
            final double distanceKm = this.trip.getResume().getTotalDistance() / 1000.0;
            // The number is formatted in the default locale and any dot then becomes a comma; for
            // example 12345 m gives 12.345, printed "12.35 km" and shown "12,35 km".
            return String.format("%.2f km", distanceKm).replace(".",",");
        }
        catch (IllegalArgumentException e) {
            return "0 km";
        }
    }

    public String getResumeTotalTimeMotion(){
        try{
            return "" + this.timeConvert(this.trip.getResume().getTotalTimeMotion().doubleValue()) ;
        }
        catch(IllegalArgumentException e){
            return "0 h 0 min";
        }
    }

    public String getResumeTotalTimeParking(){
        try{
            return "" + this.timeConvert(this.trip.getResume().getTotalTimeParking().doubleValue());
        }
        catch(IllegalArgumentException e){
            return "0 h 0 min";
        }
    }

    // Converts milliseconds into an "Xh Ymin" string
    public String timeConvert(double msec){
        // This value is hours, of the whole minutes: round(msec / 60,000) / 60.
        // For example, 5,400,000 ms gives 1.5, so hours is 1 and the rest is round(0.5*60) = 30,
        // giving "1h 30min"; 3,599,000 ms gives "1h 0min".
        double totalHours = (Math.round(msec / 60000) / 60.0);
        int hours = (int) Math.floor(totalHours);
        return hours + "h " + (int) Math.round((totalHours - hours) * 60) + "min";
    }

    public String getTimeFrom() {
        try {
            return "" + FormatUtils.formatTime(this.trip.telemetries.get(0).getDateTime());
        }
        catch( IllegalArgumentException e) {
            return "0 h 0 min";
        }

    }

    public String getTimeTo() {
        try {
            // The last telemetry gives the end time, as the first gives the start in getTimeFrom;
            // an empty list throws IndexOutOfBoundsException, which the catch does not cover.
            return "" + FormatUtils.formatTime(this.trip.telemetries.get(this.trip.telemetries.size() - 1).getDateTime());
        }
        catch(IllegalArgumentException e){
            return "0 h 0 min";
        }
    }

    public String getDrivingTimeString(){
        Log.d("TRACKNS LIST SIZE", "TRIP V2 RENDER  Header UI Trip Total Time:" + this.trip.getTotalTime());
        try {
            // Total time is taken as minutes and scaled to milliseconds for timeConvert; 90 gives
            // 5,400,000 ms and "1h 30min".
            return "" + this.timeConvert(Long.valueOf(this.trip.getTotalTime()).doubleValue() * 60000);
        }
        catch(IllegalArgumentException e) {
            return "0 h 0 min";
        }
    }

    public String getStatus(){
        // A null type throws NullPointerException; any type other than the two matched is shown as
        // it stands.
        if(this.trip.type.equals("parking")){
            return "STOPED";
        }
        else if(this.trip.type.equals("motion")){
            return "FINISHED";
        }
        else {
            return this.trip.type;
        }
    }

    public String getVelocity(){
        // "%.0f" rounds to whole units, so an average of 42.6 shows "43 km/h".
        return String.format("%.0f", (double) this.trip.avgSpeed)+" km/h";
    }

    public String getDistance(){
        try {
            double distanceKm = this.trip.totalDistance / 1000.0;
            return (String.format("%.2f", distanceKm) + " km").replace(".", ",");
        }
        catch(IllegalArgumentException e){
            return "0 km";
        }
    }

    /**
     * Builds the same text as getDistance from the same field.
     */
    public String getTotalDistance(){
        try {
            return (String.format("%.2f", (this.trip.totalDistance / 1000.0)) + " km").replace(".", ",");
        }
        catch(IllegalArgumentException e) {
            return "0 km";
        }
    }

    public String getTotalTimeRun(){
        // Splits total minutes by integer division, so 135 gives "2 h 15 min"; the spacing differs
        // from timeConvert's "2h 15min".
        return String.valueOf(Long.valueOf(this.trip.totalTime)/60) +" h "+String.valueOf(Long.valueOf(this.trip.totalTime)%60) + " min";
    }

    public String getTotalTimeStop(){
        // Computed from totalTime exactly as in getTotalTimeRun, so both return the same text.
        return String.valueOf(Long.valueOf(this.trip.totalTime)/60) +" h "+String.valueOf(Long.valueOf(this.trip.totalTime)%60) + " min";
    }

    public String getSpeedMax(){
        try {
            return String.format("%.0f", Double.valueOf(Long.valueOf(this.trip.maxSpeed))) + " km/h";
        }
        catch (IllegalArgumentException e){
            Log.d("TRACKNS LIST SIZE", "TRIP V2 RENDER  Error SpeedMax:" + e);
            return "0 km/h";
        }
    }

    public String getSpeedMed() {
        try {
            Log.d("TRACKNS LIST SIZE", "TRIP V2 RENDER  Header UI Trip List Adapter:" + trip.avgSpeed);
            return String.format("%.0f", Double.valueOf(Long.valueOf(this.trip.avgSpeed))) + " km/h";
        }
        catch (IllegalArgumentException e){
            Log.d("TRACKNS LIST SIZE", "TRIP V2 RENDER  SpeedMed Error:" + e);
            return "0 km/h";
        }
    }

    public String getFuelConsumptionString(){
        // Always a zero amount; its decimal mark follows the default locale, since no comma
        // replacement is made here.
        return String.format("%.1f", 0.0) + " L";
    }

    /**
     * Maps a count to a color resource id: 0 gives green, 1 to 5 gives yellow, and anything else,
     * negatives included, gives red.
     */
    private int statusColor(int valueToCompare){
        if(valueToCompare == 0){
            return R.color.status_trip_green;
        }
        else if(valueToCompare > 0 && valueToCompare <= 5){
            return R.color.status_trip_yellow;
        }
        else {
            return R.color.status_trip_red;
        }
    }


    public List<TrackTelemetry> getListTrackings(){
        // Both track getters return the trip's own list rather than a copy, so changes made
        // through it change the trip.
        return this.trip.telemetries;
    }

    public RealmList<TrackTelemetry> getTrackings(){
        return this.trip.telemetries;
    }

}
