/*
 * One GET that lists the brands for a login; login and tz are appended after the fixed by=login
 * query.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.response.UserBrandsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The brands under which a login exists.
 */
public interface UserBrandsRequest {
    @GET("brands?by=login") Call<UserBrandsResponse> findAllBrands(@Query("login") String login, @Query("tz") String timeZone);
}
