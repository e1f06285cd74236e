/*
 * Reads and replaces the reporting interval of a device, keyed by the device id in the path.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.IntervalResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The reporting interval of a device.
 */
public interface IntervalRequest {
    /**
     * The PUT carries the minutes inside an IntervalBody.
     */
    @PUT("intervals/{id}") Call<WSResponse> updateInterval(@Path("id") Long deviceId, @Body IntervalBody body);
    @GET("intervals/{id}") Call<IntervalResponse> findInterval(@Path("id") Long deviceId);
}
