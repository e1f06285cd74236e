/*
 * One POST to plans/sell/voucher that sends the SellVoucher body and answers with WSResponse.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.SellVoucher;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SellVoucherRequest {
    @POST("plans/sell/voucher") Call<WSResponse> sellWithVoucher(@Body SellVoucher voucher);
}
