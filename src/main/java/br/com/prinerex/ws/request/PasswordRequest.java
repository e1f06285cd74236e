package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.User;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Password recovery: the server mails the user of this email and brand.
 */
public interface PasswordRequest {
    @POST("passwords/recovery") Call<WSResponse> recoveryPassword(@Body User user);
}
