/*
 * One POST that sends a SellSmartphone body and answers with a generic WSResponse.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SellSmartphoneRequest {
    @POST("plans/sell/smartphone") Call<WSResponse> sellSmartphone(@Body SellSmartphone smartphone);
}
