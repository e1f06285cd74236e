/*
 * Holds the list of push registrations; getPushTokens returns the field as it is, null if it was
 * not filled.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.PushToken;
import java.util.List;

public class PushTokenResponse implements WSGenericResponse {

    private List<PushToken> pushTokens;

    public List<PushToken> getPushTokens() {
        return pushTokens;
    }
}
