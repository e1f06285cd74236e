package br.com.prinerex.event;

/**
 * Posted when a user has logged in, with the user id and the session id.
 */
public class UserLoggedIn {

    private final Long userId;
    private final String sessionId;

    public UserLoggedIn(Long userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }
}
