/*
 * Single endpoint that patches the vehicle with the given id, sending all varargs parameters as
 * one array body.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The vehicle record of a tracker.
 */
public interface CarRequest {
    @PUT("vehicles/{id}") Call<WSResponse> update(@Path("id") Long id, @Body UpdatePathParameter... parameters);
}
