/*
 * Binds LoginActivity's annotated fields to views found under a root view and wires its click
 * handlers. When given only the activity, the root is the window's decor view. Required lookups
 * fail when an id is missing, while viewNewRegistry and newAccountLoginButton are looked up
 * plainly and may stay null. unbind undoes all of this once and refuses a second call.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {

    private LoginActivity target;

    /**
     * Views that own a click listener are kept so unbind can detach those listeners.
     */
    private View forgotButtonView;
    private View newAccountLoginButtonView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mainView = Utils.findRequiredView(source, R.id.mainView, "field 'mainView'");
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", Button.class);

        // forgotButton is both a field and a click source; the debouncing listener ignores rapid
        // repeat taps so recoveryPassword runs once per tap burst.
        View view = Utils.findRequiredView(source, R.id.forgotButton, "field 'forgotButton' and method 'recoveryPassword'");
        target.forgotButton = Utils.castView(view, R.id.forgotButton, "field 'forgotButton'", TextView.class);
        forgotButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.recoveryPassword(p0);
            }
        });

        target.emailField = Utils.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", EditText.class);
        target.passwordField = Utils.findRequiredViewAsType(source, R.id.passwordField, "field 'passwordField'", EditText.class);
        target.showPasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.showPasswordCheckBox, "field 'showPasswordCheckBox'", CheckBox.class);
        target.viewLoginFields = Utils.findRequiredView(source, R.id.viewLoginFields, "field 'viewLoginFields'");
        target.progressLogin = Utils.findRequiredView(source, R.id.progressLogin, "field 'progressLogin'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.viewPagerCountDots = Utils.findRequiredViewAsType(source, R.id.viewPagerCountDots, "field 'viewPagerCountDots'", LinearLayout.class);
        // Plain lookup: null when the layout lacks this view, matching the field's @Nullable.
        target.viewNewRegistry = source.findViewById(R.id.viewNewRegistry);

        // Optional button: the listener is attached only if the view exists, leaving
        // newAccountLoginButtonView null otherwise, which unbind checks.
        view = source.findViewById(R.id.newAccountLoginButton);
        if (view != null) {
            newAccountLoginButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                @Override
                public void doClick(View p0) {
                    target.newAccountLoginButton(p0);
                }
            });
        }

        // Titles are loaded from resources here, before initializeUI builds the slides from them.
        target.arraySlidesTitle = source.getContext().getResources().getStringArray(R.array.slide_resources_title);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Clearing target first makes any second unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mainView = null;
        target.loginButton = null;
        target.forgotButton = null;
        target.emailField = null;
        target.passwordField = null;
        target.showPasswordCheckBox = null;
        target.viewLoginFields = null;
        target.progressLogin = null;
        target.viewPager = null;
        target.viewPagerCountDots = null;
        target.viewNewRegistry = null;

        // Listeners are detached from the kept views so they no longer reach the activity.
        forgotButtonView.setOnClickListener(null);
        forgotButtonView = null;
        if (newAccountLoginButtonView != null) {
            newAccountLoginButtonView.setOnClickListener(null);
            newAccountLoginButtonView = null;
        }

        super.unbind();
    }
}
