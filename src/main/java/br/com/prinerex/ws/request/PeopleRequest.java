/*
 * Patches and reads the person record with the given id.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The person (wearer) record of a tracker.
 */
public interface PeopleRequest {
    /**
     * The varargs patch operations form one array body.
     */
    @PUT("people/{id}") Call<WSResponse> updatePeople(@Path("id") Long id, @Body UpdatePathParameter... parameters);
    /**
     * Answers as a generic WSResponse; tz is passed through as given.
     */
    @GET("people/{id}") Call<WSResponse> findOne(@Path("id") Long id, @Query("tz") String timeZone);
}
