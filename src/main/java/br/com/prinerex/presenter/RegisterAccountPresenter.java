package br.com.prinerex.presenter;

import br.com.prinerex.data.model.User;
import br.com.prinerex.view.RegisterAccountView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;

/**
 * Creates the account of the registration flow that asks only for the name.
 */
public class RegisterAccountPresenter extends BasePresenter<RegisterAccountView> {

    public RegisterAccountPresenter(RegisterAccountView baseView) {
        super(baseView);
    }

    /**
     * The server answers with the created user; errors go to onErrorRequest.
     */
    public void registerAccount(String email, String password, String name, Long mobile) {
        new WSClient<User>(this).signup(email, password, name, mobile)
                .setOnSuccessRequest(new OnSuccessRequest<User>() {
                    @Override
                    public void onSuccessRequest(User user) {
                        baseView.registerAccountOk(user.getId());
                    }
                }).execute();
    }
}
