/*
 * Reads and patches the speed-alarm record with the given id.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.SpeedyResponse;
import br.com.prinerex.ws.response.WSResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Speed alert settings.
 */
public interface SpeedyAlarmRequest {
    @GET("speed-alarms/{id}") Call<SpeedyResponse> getById(@Path("id") Long id, @Query("tz") String timeZone);
    /**
     * The patch operations come as a List rather than varargs and are sent together as one body.
     */
    @PUT("speed-alarms/{id}") Call<WSResponse> updateSpeedy(@Path("id") Long id, @Body List<UpdatePathParameter> parameters);
}
