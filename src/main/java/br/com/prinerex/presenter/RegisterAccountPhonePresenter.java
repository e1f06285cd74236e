package br.com.prinerex.presenter;

import br.com.prinerex.view.RegisterAccountPhoneView;
import br.com.prinerex.ws.WSClient;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Sends the SMS with the confirmation code of a phone number. The code is made here and handed to
 * the view, which compares it with what the user types.
 */
public class RegisterAccountPhonePresenter extends BasePresenter<RegisterAccountPhoneView> {

    private static final SecureRandom RANDOM = new SecureRandom();

    public RegisterAccountPhonePresenter(RegisterAccountPhoneView baseView) {
        super(baseView);
    }

    /**
     * phoneNumber is the number shown to the user; fullNumber is the one the SMS goes to.
     */
    public void sendSmsMessage(String phoneNumber, String fullNumber) {
        send(phoneNumber, fullNumber, "Verificar Numero de telefone. ");
    }

    /**
     * Same as sendSmsMessage, for a smartphone being registered as a tracker.
     */
    public void sendSmsMessageSmartphoneRegister(String phoneNumber, String fullNumber) {
        send(phoneNumber, fullNumber, "Registrar smartphone como rastreador. ");
    }

    private void send(final String phoneNumber, String fullNumber, String text) {
        // Five digits, leading zeros kept, e.g. "04217".
        final String code = String.format(Locale.US, "%05d", RANDOM.nextInt(100000));
        new WSClient<>(this).createSmsMessages(Long.valueOf(fullNumber.replaceAll("\\D", "")), text + code)
                .setOnSuccessRequest(response -> baseView.sendSmsMessageOk(phoneNumber, code))
                .execute();
    }
}
