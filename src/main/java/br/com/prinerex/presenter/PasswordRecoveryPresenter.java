/*
 * Sends an e-mail and a brand id to the server's password recovery call and tells the view when it
 * succeeds. Any error goes through recoveryError.
 */
package br.com.prinerex.presenter;

import br.com.prinerex.view.PasswordRecoveryView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.response.ErrorResponse;

/**
 * Asks the server to e-mail a password reset.
 */
public class PasswordRecoveryPresenter extends BasePresenter<PasswordRecoveryView> {

    public PasswordRecoveryPresenter(PasswordRecoveryView baseView) {
        super(baseView);
    }

    public void recovery(String email, long brandId) {
        new WSClient<>(this).recoveryPassword(email, brandId)
                .setOnSuccessRequest(response -> baseView.recoveryOk())
                .setOnErrorRequest(this::recoveryError)
                .execute();
    }

    /**
     * A refused e-mail (400/404) shows the server's reason; anything else is handled as usual.
     */
    private void recoveryError(HttpRequestException exception) {
        int code = exception.getErrorCode();
        ErrorResponse error = exception.getAsErrorResponse();
        // The server's message is shown only for a 400 or 404 whose error body carries one. A 404
        // without a body, or a 500, goes to the presenter's usual onErrorRequest.
        if ((code == 400 || code == 404) && error != null && error.getMessage() != null) {
            baseView.showUserMessage(error.getMessage());
        } else {
            onErrorRequest(exception);
        }
    }
}
