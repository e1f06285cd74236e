/*
 * Reads and patches the battery-alarm record with the given id; the read also sends a tz query
 * value.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.BatteryResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Battery-level alert settings.
 */
public interface BatteryAlarmRequest {
    @GET("battery-alarms/{id}") Call<BatteryResponse> getById(@Path("id") Long id, @Query("tz") String timeZone);
    /**
     * All varargs parameters form one array body.
     */
    @PUT("battery-alarms/{id}") Call<WSResponse> updateBattery(@Path("id") Long id, @Body UpdatePathParameter... parameters);
}
