/*
 * Declares one reverse-geocoding GET in two forms that use the same path and queries, the second
 * adding a provider value.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reverse geocoding through the server; the address comes back as the message.
 */
public interface GeolocateRequest {
    @GET("geolocations/reverse") Call<WSResponse> reverseGeolocate(@Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("windowMessage") String windowMessage, @Query("token") String token, @Query("origin") String origin, @Query("tz") String timeZone);
    @GET("geolocations/reverse") Call<WSResponse> reverseGeolocateRetry(@Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("windowMessage") String windowMessage, @Query("token") String token, @Query("origin") String origin, @Query("tz") String timeZone, @Query("provider") String provider);
}
