/*
 * Lists a user's push registrations, deletes one by its id, and creates or updates one from a
 * CreatePushToken body.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.CreatePushToken;
import br.com.prinerex.ws.response.PushTokenResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Push registrations of the user's phones. A body with an id updates that registration.
 */
public interface PushTokenRequest {
    @GET("push-tokens?by=user") Call<PushTokenResponse> getUserPushToken(@Query("user") Long userId);
    /**
     * The path id is the registration's own id, not the user's.
     */
    @DELETE("push-tokens/{id}") Call<WSResponse> removeToken(@Path("id") Long pushTokenId);
    @POST("push-tokens") Call<WSResponse> createPushToken(@Body CreatePushToken pushToken);
}
