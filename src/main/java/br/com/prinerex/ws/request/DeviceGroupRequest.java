/*
 * Declares the device-group endpoints: create, patch and delete a group, add or remove its devices
 * and members, and list groups or their devices for a user. The group id travels in the path only
 * for patch and delete; device and member changes carry it inside their body objects.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.data.model.DeviceGroup;
import br.com.prinerex.data.model.DeviceGroupRemoveDeviceBody;
import br.com.prinerex.data.model.DeviceGroupRemoveMemberBody;
import br.com.prinerex.data.model.DeviceGroupUpdateBody;
import br.com.prinerex.data.model.DeviceGroupUpdateMembersBody;
import br.com.prinerex.ws.request.parameter.UpdatePathParameter;
import br.com.prinerex.ws.response.DeviceGroupListResponse;
import br.com.prinerex.ws.response.WSResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Groups that share devices between users. Adding and removing devices or members name the group
 * in the body.
 */
public interface DeviceGroupRequest {
    @PUT("device-groups/{id}") Call<WSResponse> updateGroup(@Path("id") Long id, @Body UpdatePathParameter... parameters);
    @POST("device-groups") Call<WSResponse> createGroup(@Body DeviceGroup group);
    /**
     * Devices are changed through a body object, not through a path id.
     */
    @POST("device-groups/devices") Call<WSResponse> updateDevices(@Body DeviceGroupUpdateBody body);
    @POST("device-groups/members") Call<WSResponse> updateMembers(@Body DeviceGroupUpdateMembersBody body);
    @HTTP(method = "DELETE", path = "device-groups/members", hasBody = true) Call<WSResponse> removeMembers(@Body DeviceGroupRemoveMemberBody body);
    /**
     * Same DELETE-with-body form as removeMembers, on the devices path.
     */
    @HTTP(method = "DELETE", path = "device-groups/devices", hasBody = true) Call<WSResponse> removeDevices(@Body DeviceGroupRemoveDeviceBody body);
    @GET("device-groups?by=user") Call<DeviceGroupListResponse> findGroups(@Query("user") Long userId);
    /**
     * The devices of the groups the user belongs to.
     */
    @GET("device-groups/devices?by=user") Call<DeviceGroupListResponse> findDevicesGroup(@Query("user") Long userId, @Query("status") String status);
    /**
     * Deletes by path id with no body, unlike the member and device removals.
     */
    @DELETE("device-groups/{id}") Call<WSResponse> delete(@Path("id") Long id);
}
