/*
 * Read-only error fields, each null when missing; unlike the success answers, it does not
 * implement WSGenericResponse.
 */
package br.com.prinerex.ws.response;

/**
 * An error body, {"statusCode": .., "message": ".."}.
 */
public class ErrorResponse {

    private Integer statusCode;
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
