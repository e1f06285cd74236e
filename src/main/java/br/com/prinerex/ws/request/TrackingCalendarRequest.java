package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The days, within the last given number of days, on which a device sent positions.
 */
public interface TrackingCalendarRequest {
    @GET("trackings/calendar") Call<WSResponse> findCalendarByDevice(@Query("device") Long deviceId, @Query("days") int days, @Query("tz") String timeZone);
}
