/*
 * Retrofit declarations for device endpoints: listing, single fetch, image upload, partial update,
 * tracking, telemetry, trips, command creation, block and unblock, sharing and recycling. Each
 * method returns an unexecuted Call that the caller must enqueue or execute. Relative paths
 * resolve under the Retrofit base URL, while paths that start with a slash replace the base URL's
 * path and resolve from the host root.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.ws.request.parameter.CreateCommand;
import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.CommandResponse;
import br.com.prinerex.ws.response.DeviceOneResponse;
import br.com.prinerex.ws.response.DeviceResponse;
import br.com.prinerex.ws.response.ShareResponse;
import br.com.prinerex.ws.response.TelemetryAllResponse;
import br.com.prinerex.ws.response.TelemetryResponse;
import br.com.prinerex.ws.response.TrackResponse;
import br.com.prinerex.ws.response.TripResponse;
import br.com.prinerex.ws.response.TripTelemetryResponse;
import br.com.prinerex.ws.response.TripsResumeResponse;
import br.com.prinerex.ws.response.WSResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceRequest {
    /**
     * Retrofit leaves out query parameters whose value is null, so a null filter, relationships,
     * hidden, fetch, status or model is not sent, while the primitive user, limit and page are
     * always sent.
     */
    @GET("devices") Call<DeviceResponse> paginationFindAll(@Query("by") String filter, @Query("relationships") String relationships, @Query("user") long id, @Query("hidden") Boolean hidden, @Query("fetch") String fetch, @Query("status") String status, @Query("limit") int limit, @Query("page") int page, @Query("model") String modelModule);
    @GET("devices") Call<DeviceResponse> findAll(@Query("by") String filter, @Query("user") long id, @Query("model") String modelModule);
    @POST("entity-share/device") Call<ShareResponse> shareDevice(@Body ShareDeviceBody share);
    @GET("devices/{id}") Call<DeviceResponse> findOne(@Path("id") Long id, @Query("tz") String timezone);
    /**
     * Multipart POST carrying the image part plus an id part.
     */
    @Multipart @POST("devices") Call<DeviceOneResponse> upload(@Part MultipartBody.Part image, @Part("id") Long id);

    /**
     * The varargs parameters form one array that is sent as the request body.
     */
    @PUT("devices/{id}") Call<WSResponse> update(@Path("id") Long deviceId, @Body UpdatePathParameter... parameters);
    /**
     * The five rule parameters and the sort direction are sent as plain query strings; any left
     * null are omitted.
     */
    @GET("trackings") Call<TrackResponse> trackByDate(
            @Query("by") String typeFilterReporting, @Query("device") long deviceId, @Query("start") String initialDate,
            @Query("end") String finalDate, @Query("page") int initialPage, @Query("tz") String timeZone, @Query("limit") int limit, @Query("CleanUpRule") String cleanUpRules,
            @Query("ClusteringRule") String clusteringRules, @Query("DensityReductorRule") String densityReductorRules, @Query("ParkingGroupingRule") String parkingGroupingRules, @Query("RemoveInvalidRule") String removeInvalidRules, @Query("orderby") String orderByDirection
    );

    @GET("trackings") Call<TrackResponse> trackByTrip(@Query("by") String typeFilterReporting, @Query("device") long deviceId, @Query("tripId") long tripId, @Query("tz") String timeZone);
    /**
     * The filter is fixed in the path's query string, and the device id is passed as a String.
     */
    @GET("v2/telemetry/device?filter=last-json") Call<TelemetryResponse> findTelemetry(@Query("device") String deviceId);
    @GET("/api/v2/last/positions/user/{id}") Call<TelemetryAllResponse> findTelemetryAll(@Path("id") Long userId);
    /**
     * The whole devices string is placed, URL-encoded, into a single path segment.
     */
    @GET("/api/v2/last/positions/devices/{devices}") Call<TelemetryAllResponse> findGroupTelemetryAll(@Path("devices") String devices);
    @GET("v2/telemetry/device?filter=lasties-json") Call<TelemetryAllResponse> findTelemetryAllOLD(@Query("devices") String devices);
    @GET("v2/telemetry/device?filter=history-json") Call<TripTelemetryResponse> getTripsV2(@Query("device") long deviceId, @Query("start") String beginDate, @Query("end") String finalDate);
    @GET("trips") Call<TripResponse> getTrips(@Query("by") String typeFilterReporting, @Query("device") long device, @Query("start") String beginDate, @Query("end") String finalDate, @Query("tz") String timeZone);
    /**
     * Its path contains /api/v2/trips, one of the paths CustomInterceptor wraps in a content
     * object when that interceptor handles the call.
     */
    @GET("/api/v2/trips/{device}") Call<TripsResumeResponse> getTripsByDeviceId(@Path("device") Long deviceId, @Query("start") String beginDate, @Query("end") String finalDate);
    @POST("commands") Call<CommandResponse> createCommand(@Body CreateCommand command);
    @POST("commands/actions/block/{id}") Call<WSResponse> blockDevice(@Path("id") long id);
    @POST("commands/actions/unblock/{id}") Call<WSResponse> unBlockDevice(@Path("id") long id);
    /**
     * Unlike the other calls here, the response is deserialized straight into Device.
     */
    @POST("plans/sell/recycle/{id}") Call<Device> recycleDevice(@Path("id") long id);
}
