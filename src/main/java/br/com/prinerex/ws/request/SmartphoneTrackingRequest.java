/*
 * One POST to trackings/smartphone with a Smartphone body, answered by a generic WSResponse.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.Smartphone;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SmartphoneTrackingRequest {
    @POST("trackings/smartphone") Call<WSResponse> trackingSmartphone(@Body Smartphone smartphone);
}
