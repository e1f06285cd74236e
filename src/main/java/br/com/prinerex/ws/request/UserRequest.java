/*
 * Retrofit declarations for user endpoints: lookup by login, customers of a user, brand
 * parameters, metadata read and update, profile image upload and user updates. The by=login and
 * by=default-search filters are fixed in the paths, and Retrofit appends the annotated query
 * values after them.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.BrandParametersResponse;
import br.com.prinerex.ws.response.MetaDataResponse;
import br.com.prinerex.ws.response.UserListResponse;
import br.com.prinerex.ws.response.UserResponse;
import br.com.prinerex.ws.response.WSResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserRequest {
  @GET("users?by=login")
  Call<UserListResponse> findUserByLogin(@Query("login") String login, @Query("tz") String timeZone);
  @GET("customers?by=default-search")
  Call<UserListResponse> findCustomerByUserId(@Query("user") Long user, @Query("tz") String timeZone);
  @GET("brands/parameters/{id}") Call<BrandParametersResponse> findBrandParameters(@Path("id") Long brandId);
  @GET("users/metadata/{id}") Call<MetaDataResponse> findMetaData(@Path("id") Long userId,
      @Query("tz") String timeZone);

  // Update user by Metadata
  @PUT("users/metadata/{id}")
  Call<WSResponse> updateMetadata(
      @Path("id") Long metadataId,
      @Body List<UpdatePathParameter> updateFields
  );

  /**
   * Multipart POST carrying the image part and an id part.
   */
  @Multipart @POST("users")
  Call<UserResponse> upload(@Part MultipartBody.Part image, @Part("id") Long id);

  /**
   * Same PUT users/{id} as updateUser.
   */
  @PUT("users/{id}") Call<WSResponse> update(@Path("id") Long userId, @Body List<UpdatePathParameter> updateFields);

  @PUT("users/{id}") Call<WSResponse> updateUser(@Path("id") Long userId, @Body List<UpdatePathParameter> updateFields);
}
