/*
 * Drives BasePresenter.onErrorRequest through a LoginPresenter on a fresh LoginActivity, then
 * reads the message of the latest AlertDialog. Codes 400, 401 and 404 with a JSON body show that
 * body's message field. Code 500, or a body that is not JSON, shows the app's internal-error
 * string.
 */
package br.com.prinerex.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import br.com.prinerex.R;
import br.com.prinerex.ui.activity.LoginActivity;
import br.com.prinerex.ws.exception.HttpRequestException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The error rules every screen's requests rest on (BasePresenter.onErrorRequest); 403 is in SessionTest. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    /**
     * Each call builds its own activity, so the latest dialog is the one this error just raised;
     * String.valueOf turns the shadow's CharSequence message into a String for assertEquals.
     */
    private String shownFor(HttpRequestException error) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new LoginPresenter(screen).onErrorRequest(error);
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void badRequestUnauthorizedAndNotFoundShowTheServersMessage() {
        for (int code : new int[]{400, 401, 404}) {
            assertEquals("Nada aqui", shownFor(new HttpRequestException(code, "{\"statusCode\":" + code + ",\"message\":\"Nada aqui\"}")));
        }
    }

    @Test
    public void otherCodesAndUnreadableAnswersShowTheInternalError() {
        // Only created, not set up: it serves just to read the string resource.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).get();
        String internal = screen.getString(R.string.message_internal_error);
        assertEquals(internal, shownFor(new HttpRequestException(500, "{\"statusCode\":500,\"message\":\"Falhou\"}")));
        // A 404 would normally show the server's message, but it falls back to the internal error
        // when the body can't be parsed as JSON.
        assertEquals(internal, shownFor(new HttpRequestException(404, "<html>not json</html>")));
    }
}
