/*
 * Lists, creates, patches and deletes contact groups, and lists a group's invites filtered by
 * status. Fetch goes out as a query value, so findAllByUser and create send the constant's name,
 * EAGER.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.data.model.GroupWrapper;
import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.GroupResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Contact groups (members and invites), not the device-sharing groups.
 */
public interface GroupRequest {
    /**
     * How much of a group the answer holds.
     */
    enum Fetch {
        /**
         * The only constant; Retrofit writes it into the URL by its name.
         */
        EAGER
    }

    @GET("groups?by=user") Call<GroupResponse> findAllByUser(@Query("user") Long userId, @Query("fetch") Fetch fetch, @Query("tz") String timeZone);
    /**
     * fetch is added to the URL while group is sent as the body.
     */
    @POST("groups") Call<WSResponse> create(@Body GroupWrapper group, @Query("fetch") Fetch fetch);
    @PUT("groups/{id}") Call<WSResponse> update(@Path("id") Long id, @Body UpdatePathParameter... parameters);
    /**
     * Answers with a plain WSResponse, not a typed list.
     */
    @GET("groups/invites?by=group") Call<WSResponse> findInvitesByGroup(@Query("group") Long groupId, @Query("status") String status, @Query("tz") String timeZone);
    @DELETE("groups/{id}") Call<WSResponse> delete(@Path("id") Long id);
}
