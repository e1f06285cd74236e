/*
 * Retrofit declarations of the area endpoints, all relative to the client's base URL: create,
 * delete, list by user or by device, read one and patch one. Nothing is sent until a returned Call
 * is executed or enqueued.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.Area;
import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.AreaListResponse;
import br.com.prinerex.ws.response.AreaResponse;
import br.com.prinerex.ws.response.AreaWsResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Safety areas (geofences) and parking areas.
 */
public interface AreaRequest {
    @POST("areas") Call<AreaResponse> createArea(@Body Area area);
    /**
     * Takes the area id as a path segment and sends no body.
     */
    @DELETE("areas/{id}") Call<WSResponse> removeParkedArea(@Path("id") Long id);
    /**
     * An empty typeLocal matches every type.
     */
    @GET("areas") Call<AreaListResponse> findAllByUser(@Query("by") String filter, @Query("limit") long limit, @Query("typeLocal") String typeLocal, @Query("user") Long user, @Query("tz") String timeZone);
    /**
     * Same endpoint and filters as findAllByUser; only the query named device takes the place of
     * user.
     */
    @GET("areas") Call<AreaListResponse> findAllByDevice(@Query("by") String filter, @Query("limit") long limit, @Query("typeLocal") String typeLocal, @Query("device") Long device, @Query("tz") String timeZone);
    /**
     * The id goes in the path; tz is passed through as given.
     */
    @GET("areas/{id}") Call<AreaWsResponse> findArea(@Path("id") Long id, @Query("tz") String timeZone);
    /**
     * The varargs parameters go out together as one array body of patch operations.
     */
    @PUT("areas/{id}") Call<WSResponse> updateArea(@Path("id") Long id, @Body UpdatePathParameter... parameters);
}
