/*
 * Creates, reads and ends login sessions, each keyed by a String session id.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.CreateSession;
import br.com.prinerex.ws.response.LoginResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Login sessions. Ending one sends the push fields, so the server can drop that registration.
 */
public interface SessionRequest {
    @POST("sessions") Call<LoginResponse> createSession(@Body CreateSession session);
    @HTTP(method = "DELETE", path = "sessions/{id}", hasBody = true) Call<WSResponse> destroySession(@Path("id") String sessionId, @Body CreateSession session);
    /**
     * Reads the user back from the session id alone.
     */
    @GET("sessions/{id}") Call<LoginResponse> getUserDataByToken(@Path("id") String sessionId);
}
