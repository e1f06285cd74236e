package br.com.prinerex.ws.response;

/**
 * The generic answer of commands, updates and deletes: a message.
 */
public class WSResponse implements WSGenericResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
