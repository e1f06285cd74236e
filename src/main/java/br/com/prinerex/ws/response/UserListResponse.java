/*
 * Holds users of the request-parameter User type, the same class used for sign-up bodies.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.ws.request.parameter.User;
import java.util.List;

public class UserListResponse implements WSGenericResponse {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }
}
