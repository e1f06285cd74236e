package br.com.prinerex.presenter;

import br.com.prinerex.R;
import br.com.prinerex.view.RegisterAccountView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;

import java.io.File;
import java.io.IOException;

/**
 * Sends the profile photo chosen at the end of the account registration.
 */
public class RegisterAccountPhotoPresenter extends BasePresenter<RegisterAccountView> {

    public RegisterAccountPhotoPresenter(RegisterAccountView baseView) {
        super(baseView);
    }

    /**
     * userId is the id of the account just created, as text. The registration is over once the
     * photo is stored.
     */
    public void uploadphoto(File photo, String userId) {
        final Long id = Long.valueOf(userId);
        try {
            new WSClient<>(this).uploadProfile(photo, id)
                    .setOnSuccessRequest(response -> baseView.registerAccountOk(id))
                    .execute();
        } catch (IOException e) {
            XLog.error("Erro ao enviar foto de perfil", e);
            baseView.showError(baseView.getContext().getString(R.string.message_internal_error));
        }
    }
}
