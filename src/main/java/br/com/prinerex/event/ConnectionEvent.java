package br.com.prinerex.event;

/**
 * Tells the screens that the data connection was lost or is back.
 */
public class ConnectionEvent {

    public enum ErrorType {
        DATA_OK,
        DATA_LOST
    }

    private final ErrorType errorType;

    public ConnectionEvent(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
