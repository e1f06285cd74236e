package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.AlarmResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Alarms (notifications) of a user. The ids of a batch go as repeated ids query values.
 */
public interface AlarmRequest {
    /**
     * Answers with a bare array, which CustomInterceptor wraps as {"content": [...]}.
     */
    @GET("/api/v2/alarms?by=unread") Call<AlarmResponse> findAllUnread(@Query("user") Long userId);
    @PUT("alarms") Call<WSResponse> updateToRead(@Query("ids") Long[] ids, @Body UpdatePathParameter... parameters);
    @DELETE("alarms") Call<WSResponse> removeAlarms(@Query("ids") Long[] ids);
}
