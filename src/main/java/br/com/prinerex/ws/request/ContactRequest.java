package br.com.prinerex.ws.request;

import br.com.prinerex.data.model.Contact;
import br.com.prinerex.ws.request.parameter.ContactPathParameter;
import br.com.prinerex.ws.response.ContactResponse;
import br.com.prinerex.ws.response.WSResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The user's phone book, which the server sends to the watches.
 */
public interface ContactRequest {
    @PUT("contacts/{id}") Call<WSResponse> update(@Path("id") Long id, @Body List<ContactPathParameter.PathParameter> parameters);
    @POST("contacts") Call<WSResponse> create(@Body Contact contact);
    /**
     * Only the owner of the body is set: the owner's list is sent to the owner's watches.
     */
    @POST("contacts/synchronize") Call<WSResponse> synchronize(@Body Contact owner);
    @DELETE("contacts") Call<WSResponse> deleteList(@Query("ids") List<Long> ids);
    @GET("contacts?by=user") Call<ContactResponse> findAllByUser(@Query("user") Long userId, @Query("tz") String timeZone);
}
