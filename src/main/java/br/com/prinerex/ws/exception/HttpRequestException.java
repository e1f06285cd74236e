package br.com.prinerex.ws.exception;

import br.com.prinerex.ws.response.ErrorResponse;

import com.google.gson.Gson;

/**
 * A failed request: the HTTP status code and the error body, or the cause when no answer came
 * (then the code is 0).
 */
public class HttpRequestException extends Exception {

    private final int errorCode;
    private final String body;

    public HttpRequestException(int errorCode, String body) {
        super("HTTP " + errorCode + ": " + body);
        this.errorCode = errorCode;
        this.body = body;
    }

    public HttpRequestException(int errorCode) {
        this(errorCode, null);
    }

    public HttpRequestException(Throwable cause) {
        super(cause);
        this.errorCode = 0;
        this.body = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * The body parsed as {"statusCode": .., "message": ".."}, or null when there is no body or it
     * is not such an object.
     */
    public ErrorResponse getAsErrorResponse() {
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body, ErrorResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
