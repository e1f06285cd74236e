/*
 * Holds the user-brand list; the getter returns the field itself, which is null if it was not
 * filled.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.UserBrands;
import java.util.List;

public class UserBrandsResponse implements WSGenericResponse {

    private List<UserBrands> userBrands;

    public List<UserBrands> getUserBrands() {
        return userBrands;
    }
}
