package br.com.prinerex.ui.activity.userPhoneEdit;

import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.ws.WSClient;

/**
 * Sends an SMS through the server (POST sms-messages). Errors go to the presenter's
 * onErrorRequest.
 */
public class SmsInteractorImpl {

    /**
     * number holds only digits, with the area code.
     */
    void sendSms(BasePresenter<?> presenter, Long number, String message, final Runnable onSent) {
        new WSClient<>(presenter).createSmsMessages(number, message)
                .setOnSuccessRequest(response -> onSent.run())
                .execute();
    }
}
