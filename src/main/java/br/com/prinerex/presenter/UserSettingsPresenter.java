package br.com.prinerex.presenter;

import br.com.prinerex.R;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.EventService;
import br.com.prinerex.event.PhotoEvent;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.view.UserSettingsView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.response.ErrorResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the profile edited on the user settings screen and its photo.
 */
public class UserSettingsPresenter extends BasePresenter<UserSettingsView> {

    public UserSettingsPresenter(UserSettingsView baseView) {
        super(baseView);
    }

    /**
     * user holds the id and the edited fields, birth date as dd/MM/yyyy. Once the server accepts
     * them they are copied into the stored user.
     */
    public void save(final User user) {
        // A hidden CPF field leaves it unset; the update compares it with "" (empty = not sent).
        if (user.getCpfCnpj() == null) {
            user.setCpfCnpj("");
        }
        new WSClient<>(this).updateUser(user)
                .setOnSuccessRequest(response -> {
                    store(user);
                    baseView.updateSuccess(true);
                })
                .setOnErrorRequest(this::updateError)
                .execute();
    }

    public void uploadUserImageProfile(final File photo, Long userId) {
        try {
            new WSClient<>(this).uploadProfile(photo, userId)
                    .setOnSuccessRequest(response -> {
                        // The drawer header shows the new photo.
                        EventService.getInstance().post(new PhotoEvent(photo.getAbsolutePath()));
                        baseView.uploadPhotoSuccess(photo, photo.getName());
                    })
                    .setOnErrorRequest(this::updateError)
                    .execute();
        } catch (IOException e) {
            XLog.error("Erro ao enviar foto de perfil", e);
            baseView.updateError(e.getMessage());
        }
    }

    private void store(final User changed) {
        Date birthDate = FormatUtils.humanFormatToDate(changed.getBirthDate());
        // Stored as the server writes it, e.g. 1990-02-01T00:00:00.
        final String serverBirthDate = birthDate == null ? null
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(birthDate);
        realm.executeTransaction(r -> {
            User user = r.where(User.class).equalTo("id", changed.getId()).findFirst();
            if (user == null) {
                return;
            }
            user.setName(changed.getName());
            user.setEmail(changed.getEmail());
            if (!changed.getCpfCnpj().equals("")) {
                user.setCpfCnpj(changed.getCpfCnpj());
            }
            user.setBirthDate(serverBirthDate);
            user.setGender(changed.getGender());
            user.setMobile(changed.getMobile());
        });
    }

    /**
     * 403 logs out as everywhere else; other errors are shown with the server's reason.
     */
    private void updateError(HttpRequestException exception) {
        if (exception.getErrorCode() == 403) {
            onErrorRequest(exception);
            return;
        }
        ErrorResponse error = exception.getAsErrorResponse();
        baseView.updateError(error != null && error.getMessage() != null ? error.getMessage()
                : baseView.getContext().getString(R.string.message_internal_error));
    }
}
