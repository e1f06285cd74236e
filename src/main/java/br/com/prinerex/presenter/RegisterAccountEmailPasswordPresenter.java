/*
 * Sends the sign-up request for a new account and routes its outcome to the view. A success passes
 * the created user's id on. A 409 answer is reported as a failed e-mail check, and any other
 * failure goes to the error handling inherited from BasePresenter.
 */
package br.com.prinerex.presenter;

import br.com.prinerex.data.model.User;
import br.com.prinerex.view.RegisterAccountEmailPasswordView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;

/**
 * Creates the account with name, e-mail, password and the confirmed mobile number.
 */
public class RegisterAccountEmailPasswordPresenter extends BasePresenter<RegisterAccountEmailPasswordView> {

    /**
     * Answer of the sign-up when the e-mail already belongs to an account.
     */
    private static final int EMAIL_IN_USE = 409;

    public RegisterAccountEmailPasswordPresenter(RegisterAccountEmailPasswordView baseView) {
        super(baseView);
    }

    public void registerAccount(String email, String password, String name, Long mobile) {
        new WSClient<User>(this).signup(email, password, name, mobile)
                .setOnSuccessRequest(new OnSuccessRequest<User>() {
                    @Override
                    public void onSuccessRequest(User user) {
                        baseView.registerAccountOk(user.getId());
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                // Only the 409 status is handled here. afterCheck(false) reports the e-mail check
                // as failed to the view instead of raising a generic error.
                if (exception.getErrorCode() == EMAIL_IN_USE) {
                    baseView.afterCheck(false);
                } else {
                    // The qualified super call reaches the presenter's inherited handler from
                    // inside the anonymous listener, where a plain call would refer to the
                    // listener itself.
                    RegisterAccountEmailPasswordPresenter.super.onErrorRequest(exception);
                }
            }
        }).execute();
    }
}
