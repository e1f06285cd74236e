/*
 * Read-only result of a login: two token strings, the user, and lists of permissions and devices.
 * Each getter returns the stored value itself, and that value is null when the answer left it out.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Permissions;
import br.com.prinerex.data.model.User;
import java.util.List;

/**
 * A session: its tokens, the user, the user's permissions and devices.
 */
public class LoginResponse implements WSGenericResponse {

    private String accessToken;
    private String sessionId;
    /**
     * This User is the data.model type, not the request-body User of the parameter package.
     */
    private User user;
    private List<Permissions> permissions;
    private List<Device> devices;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public User getUser() {
        return user;
    }

    public List<Permissions> getPermissions() {
        return permissions;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
