/*
 * Robolectric tests of LoginActivity. open builds and sets up the activity. pressLogin fills the
 * email and password fields, clicks the login button and runs the main looper until idle.
 * assertNoRequest checks that the fields are still visible and the progress view invisible. The
 * first test expects the slide pager to have one page and one dot per title in
 * slide_resources_title. The others enter an empty password or an email without @, and expect the
 * matching field error with the form unchanged.
 */
package br.com.prinerex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import br.com.prinerex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the login form, and the form's own checks stop a bad entry before any request. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void pressLogin(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailField)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordField)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        // Idling runs anything the click posted, so a request that had started would already have
        // switched the views before assertNoRequest looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request would post BeginWork, which turns the form into the progress view. */
    private void assertNoRequest(LoginActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewLoginFields).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressLogin).getVisibility());
    }

    @Test
    public void opensOnTheLoginFormWithASlideAndADotPerTitle() {
        LoginActivity activity = open();
        // The expected count comes from the resource, not a fixed number, so adding a title keeps
        // this test valid.
        int titles = activity.getResources().getStringArray(R.array.slide_resources_title).length;
        assertEquals(titles, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(titles, ((LinearLayout) activity.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailField).getVisibility());
        assertNoRequest(activity);
    }

    @Test
    public void emptyPasswordShowsTheFieldsMessageAndSendsNothing() {
        LoginActivity activity = open();
        pressLogin(activity, "user@example.com", "");
        EditText password = activity.findViewById(R.id.passwordField);
        assertEquals(activity.getString(R.string.msg_campo_requerido), String.valueOf(password.getError()));
        // Only the password is empty, so the email field must carry no error.
        assertNull(((EditText) activity.findViewById(R.id.emailField)).getError());
        assertNoRequest(activity);
    }

    @Test
    public void malformedEmailShowsTheFieldsMessageAndSendsNothing() {
        LoginActivity activity = open();
        // There is no @ in the address while the password is filled, so only the email check can
        // stop the request.
        pressLogin(activity, "user.example.com", "secret");
        EditText email = activity.findViewById(R.id.emailField);
        assertEquals(activity.getString(R.string.msg_valid_email), String.valueOf(email.getError()));
        assertNoRequest(activity);
    }
}
