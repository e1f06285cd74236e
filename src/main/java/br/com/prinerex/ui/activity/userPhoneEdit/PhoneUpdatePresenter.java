package br.com.prinerex.ui.activity.userPhoneEdit;

import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.view.RegisterAccountPhoneView;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Confirms a new phone number of the user: sends it an SMS with a 5-digit code, which the
 * screen compares with what the user types.
 */
public class PhoneUpdatePresenter extends BasePresenter<RegisterAccountPhoneView> {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SmsInteractorImpl interactor;

    public PhoneUpdatePresenter(RegisterAccountPhoneView baseView, SmsInteractorImpl interactor) {
        super(baseView);
        this.interactor = interactor;
    }

    /**
     * A new code on every call; the screen reads it from the end of the message it gets back.
     */
    public void sendSMS(final String phone) {
        String code = String.format(Locale.US, "%05d", RANDOM.nextInt(100000));
        final String message = "Verificar Numero de telefone. " + code;
        interactor.sendSms(this, Long.valueOf(phone.replaceAll("\\D", "")), message,
                () -> baseView.sendSmsMessageOk(phone, message));
    }
}
