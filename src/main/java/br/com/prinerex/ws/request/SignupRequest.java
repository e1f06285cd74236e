package br.com.prinerex.ws.request;

import br.com.prinerex.data.model.User;
import br.com.prinerex.ws.request.parameter.Signup;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Account creation; the server answers with the new user.
 */
public interface SignupRequest {
    @POST("signup") Call<User> signup(@Body Signup signup);
}
