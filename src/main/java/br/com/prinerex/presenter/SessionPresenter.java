package br.com.prinerex.presenter;

import br.com.prinerex.data.model.User;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.ProcessLoginView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.response.LoginResponse;

/**
 * Keeps the session of an accepted login and hands the screen over to the logged-in flow.
 */
public class SessionPresenter extends BasePresenter<ProcessLoginView> {

    public SessionPresenter(ProcessLoginView baseView) {
        super(baseView);
    }

    /**
     * Stores the session id (logout and the silent resync send it) and the user id, replaces the
     * stored user with the one that logged in, then tells the view the login is done. The user is
     * written synchronously because the metadata and brand requests that follow update it.
     */
    public void persistSession(LoginResponse response) {
        final User user = response.getUser();
        PreferenceManagement preferences = PreferenceManagement.getInstance(baseView.getContext());
        preferences.setSessionId(response.getSessionId());
        preferences.setUserId(user.getId());
        WSClient.setUserId(user.getId());

        realm.executeTransaction(r -> {
            r.delete(User.class);
            r.insertOrUpdate(user);
        });

        baseView.loginOk();
    }
}
