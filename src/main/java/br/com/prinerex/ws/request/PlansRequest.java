package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.KilometersResponse;
import br.com.prinerex.ws.response.PlansResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Plans of the user and the mileage report of a tracker.
 */
public interface PlansRequest {
    @GET("plans?by=user") Call<PlansResponse> findAllByUser(@Query("user") Long userId, @Query("tz") String timeZone);
    /**
     * Answers with a bare array, which CustomInterceptor wraps as {"content": [...]}.
     */
    @GET("/api/v2/kilometers/brand/{brand}") Call<KilometersResponse> findReportByImei(@Path("brand") Long brandId, @Query("imei") String imei, @Query("start") String dateFrom, @Query("end") String dateTo);
}
