/*
 * Request body that pairs a destination number, held as a Long and so digits only, with the text
 * of the message.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * An SMS the server sends to number.
 */
public class CreateSmsMessages {

    private Long number;
    private String message;

    public CreateSmsMessages setNumber(Long number) {
        this.number = number;
        return this;
    }

    public CreateSmsMessages setMessage(String message) {
        this.message = message;
        return this;
    }
}
