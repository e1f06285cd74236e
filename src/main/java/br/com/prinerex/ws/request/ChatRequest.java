/*
 * Lists a user's chats and a chat's messages, either all of them or within a start–end window, and
 * sends a text message as a body object or audio as a multipart upload.
 */
package br.com.prinerex.ws.request;

import br.com.prinerex.ws.request.parameter.SendTextMessage;
import br.com.prinerex.ws.response.ChatMessageResponse;
import br.com.prinerex.ws.response.ChatResponse;
import br.com.prinerex.ws.response.WSResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Chats with watches. The audio of a message is read from chats/messages/{id}/audio (WSClient).
 */
public interface ChatRequest {
    @GET("chats?by=user") Call<ChatResponse> findAllByUser(@Query("user") Long userId, @Query("tz") String timeZone);
    @GET("chats/messages?by=chat") Call<ChatMessageResponse> findMessagesByChat(@Query("chat") Long chatId, @Query("tz") String timeZone);
    /**
     * start and end are sent as given; their format is left to the caller.
     */
    @GET("chats/messages?by=datetime") Call<ChatMessageResponse> findAllByDate(@Query("chat") Long chatId, @Query("start") String startDate, @Query("end") String endDate, @Query("tz") String timeZone);
    @POST("chats/messages") Call<WSResponse> sendText(@Body SendTextMessage message);
    /**
     * Multipart form: chat and user go as named parts, while the file part carries its own name
     * and content type.
     */
    @Multipart @POST("chats/messages/audio") Call<WSResponse> sendAudio(@Part("chat") RequestBody chatId, @Part("user") RequestBody fromUser, @Part MultipartBody.Part file);
}
