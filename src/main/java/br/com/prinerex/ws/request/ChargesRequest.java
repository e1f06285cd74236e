/*
 * Lists charges by plan or by origin and reads one charge by id; each list path already fixes by,
 * and the query values are appended after it.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.ChargeOneResponse;
import br.com.prinerex.ws.response.ChargesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Charges (bills) of the user's plans.
 */
public interface ChargesRequest {
    @GET("charges?by=plan") Call<ChargesResponse> findAllByPlan(@Query("plan") Long planId, @Query("tz") String timeZone);
    /**
     * The planId argument is sent as origin, not as plan.
     */
    @GET("charges?by=origin") Call<ChargesResponse> findAllByOriginId(@Query("brand") Long brandId, @Query("origin") Long planId);
    @GET("charges/{id}") Call<ChargeOneResponse> getCharge(@Path("id") Long chargeId);
}
