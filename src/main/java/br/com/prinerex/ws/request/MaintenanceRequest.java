/*
 * Declares maintenance endpoints: paged listing by brand and user, read, create, update, delete,
 * mark done, reopen, listing files and uploading one file. Most calls answer with
 * MaintenanceCreateResponse, the single-maintenance shape. The file listing path starts with a
 * slash, which Retrofit resolves from the host root instead of under the base URL's path.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.FilesResponse;
import br.com.prinerex.ws.response.MaintenanceCreateResponse;
import br.com.prinerex.ws.response.MaintenanceResponse;
import br.com.prinerex.ws.response.WSResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Fleet maintenance services and their files.
 */
public interface MaintenanceRequest {
    /**
     * page and limit are ints and so are always sent, while a null brand or user value is dropped
     * from the URL.
     */
    @GET("maintenances?by=user") Call<MaintenanceResponse> findAllMaintenanceByUser(@Query("brand") Long brandId, @Query("user") Long userId, @Query("page") int page, @Query("limit") int limit);
    @GET("maintenances/{id}") Call<MaintenanceCreateResponse> findOneMaintenanceById(@Path("id") Long id);
    @POST("maintenances") Call<MaintenanceCreateResponse> createMaintenance(@Body MaintenanceCreateRequest body);
    /**
     * The path id picks the maintenance; the body only carries the cost.
     */
    @POST("maintenances/actions/done/{id}") Call<MaintenanceCreateResponse> doneMaintenance(@Path("id") Long id, @Body MaintenanceDoneRequest body);
    /**
     * Sends no body, only the path id.
     */
    @POST("maintenances/actions/reopen/{id}") Call<MaintenanceCreateResponse> reopenMaintenance(@Path("id") Long id);
    /**
     * Answers with a bare array, which CustomInterceptor wraps as {"content": [...]}.
     */
    @GET("/api/v2/vehicle/cost/center/files/{id}") Call<FilesResponse> filesMaintenanceById(@Path("id") Long id);
    /**
     * The body carries the id of the maintenance.
     */
    @PUT("maintenances") Call<MaintenanceCreateResponse> updateMaintenance(@Body MaintenanceCreateRequest body);
    /**
     * The body carries the id of the maintenance, as for an update.
     */
    @HTTP(method = "DELETE", path = "maintenances", hasBody = true) Call<MaintenanceCreateResponse> deleteMaintenance(@Body MaintenanceCreateRequest body);
    /**
     * Multipart upload: the id part names the maintenance, and the file part carries its own name
     * and content type.
     */
    @Multipart @POST("maintenances/files") Call<WSResponse> uploadMaintenance(@Part("id") RequestBody id, @Part MultipartBody.Part file);
}
