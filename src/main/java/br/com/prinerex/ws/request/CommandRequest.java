/*
 * Retrofit calls for commands with the default-search filter: a device's latest 100 commands,
 * ordered by dateTime descending from page 0, and a lookup by id.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.CommandResponseList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommandRequest {
    @GET("commands?by=default-search&order=dateTime&desc&page=0&limit=100")
    Call<CommandResponseList> getCommandsById(@Query("device") Long id);

    @GET("commands?by=default-search")
    Call<CommandResponseList> findCommand(@Query("id") String id);
}
