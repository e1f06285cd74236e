/*
 * One POST that creates an SMS message from a CreateSmsMessages body and answers with WSResponse.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.CreateSmsMessages;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SmsMessagesRequest {
    @POST("sms-messages") Call<WSResponse> createSmsMessage(@Body CreateSmsMessages message);
}
