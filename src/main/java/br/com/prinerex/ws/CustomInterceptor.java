/*
 * Rewrites successful OkHttp responses. The body is read in full and, when the request URL
 * contains one of six listed API paths, wrapped as {"content": body}; other successful bodies are
 * rebuilt with the same text. Both branches set the content type to application/json. Unsuccessful
 * responses pass through untouched.
 */
package br.com.prinerex.ws;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CustomInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        if (response.isSuccessful()) {

            String rawJson;
            try {
                // string() consumes the body stream, so both branches must rebuild the response
                // with a new body made from rawJson.
                rawJson = response.body().string();

                if (request.url().toString().contains("/api/v2/kilometers/brand")
                        || request.url().toString().contains("/api/v2/alarms")
                        || request.url().toString().contains("/api/v2/trips")
                        || request.url().toString().contains("/api/v2/cards")
                        || request.url().toString().contains("/api/v2/brokers")
                        || request.url().toString().contains("/api/v2/vehicle/cost/center/files")) {

                    // For example a body of [1,2] becomes {"content":[1,2]}.
                    String content = "{\"content\":" + rawJson + "}";
                    response = response.newBuilder()
                            .body(ResponseBody.create(MediaType.parse("application/json"), content))
                            .build();
                } else {
                    response = response.newBuilder()
                            .body(ResponseBody.create(MediaType.parse("application/json"), rawJson))
                            .build();
                }
            } catch (Exception ex) {
                // If reading or rebuilding fails, the response is returned as it stood before the
                // failure.
                ex.printStackTrace();
            }

        }
        return response;
    }

}
