/*
 * Lists payments by user, cards by customer and brokers by brand, creates and reads a payment, and
 * changes a subscription's payment method.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.ChangePayment;
import br.com.prinerex.ws.request.parameter.CreatePayment;
import br.com.prinerex.ws.response.PaymentOneResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Payments, saved cards and payment brokers. Cards and brokers answer with bare arrays, which
 * CustomInterceptor wraps as {"content": [...]}.
 */
public interface PaymentsRequest {
    @GET("payments?by=user") Call<WSResponse> findAllByUser(@Query("user") Long userId, @Query("tz") String timeZone);
    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring the base
     * URL's path.
     */
    @GET("/api/v2/cards") Call<WSResponse> findAllByCustomer(@Query("customer") String customerId);
    /**
     * Same root-relative form as findAllByCustomer; here the brand id is a String.
     */
    @GET("/api/v2/brokers") Call<WSResponse> findAllByBrand(@Query("brand") String brandId);
    @POST("payments") Call<PaymentOneResponse> createPayment(@Body CreatePayment payment);
    /**
     * Targets a subscription, not a payment, and takes its id as a String.
     */
    @PUT("subscriptions/{id}") Call<WSResponse> changePayment(@Path("id") String subscriptionId, @Body ChangePayment payment);
    @GET("payments/{id}") Call<PaymentOneResponse> getPayment(@Path("id") Long paymentId);
}
