/*
 * Butter Knife binding for PhoneUpdateActivity. The constructor looks up each annotated view in
 * source by id and stores it in the matching activity field. For the four clickable views it also
 * installs a listener that calls the activity's handler. unbind reverses all of this and then
 * clears the base class's bindings. The one-argument constructor searches the window's decor view,
 * so it has to run after the content view is set.
 */
package br.com.prinerex.ui.activity.userPhoneEdit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.R;
import br.com.prinerex.ui.activity.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhoneUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Cleared by unbind, which makes a second unbind detectable.
     */
    private PhoneUpdateActivity target;

    public PhoneUpdateActivity_ViewBinding(PhoneUpdateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhoneUpdateActivity_ViewBinding(final PhoneUpdateActivity target, View source) {
        // The base class binds its own fields first, before this class assigns the activity's
        // fields.
        super(target, source);
        this.target = target;

        target.editTextTelefone = Utils.findRequiredViewAsType(source, R.id.editTextTelefone, "field 'editTextTelefone'", EditText.class);
        // The description text is what the error message reports if the layout lacks this id.
        View view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'finishButtonClick'");
        target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
        // Kept so unbind can detach the listener after the activity field is nulled.
        finishView = view;
        // The debouncing listener suppresses rapid repeated clicks, so a double tap does not send
        // two SMS requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishButtonClick();
            }
        });

        // Looked up in both flavors, so the layout must always contain phoneInput even when
        // editTextTelefone is used.
        target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phoneInput, "field 'phoneInput'", MaskedEditText.class);

        view = Utils.findRequiredView(source, R.id.confirmCodeButton, "field 'confirmCodeButton' and method 'setConfirmCodeButtonOnClick'");
        target.confirmCodeButton = Utils.castView(view, R.id.confirmCodeButton, "field 'confirmCodeButton'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setConfirmCodeButtonOnClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'cancelButtonClick'");
        target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelButtonClick();
            }
        });

        target.smsNotReceived = Utils.findRequiredViewAsType(source, R.id.textSmsNotReceived, "field 'smsNotReceived'", TextView.class);

        target.title = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'title'", TextView.class);

        target.subTitle = Utils.findRequiredViewAsType(source, R.id.textSubtitle, "field 'subTitle'", TextView.class);

        target.thirdTitle = Utils.findRequiredViewAsType(source, R.id.textThirdTitle, "field 'thirdTitle'", TextView.class);

        target.textCountDown = Utils.findRequiredViewAsType(source, R.id.textCountdownTimer, "field 'textCountDown'", TextView.class);

        target.progressSms = Utils.findRequiredViewAsType(source, R.id.progressSms, "field 'progressSms'", ProgressBar.class);

        target.smsCode = Utils.findRequiredViewAsType(source, R.id.smsCode, "field 'smsCode'", EditText.class);

        view = Utils.findRequiredView(source, R.id.smsResend, "field 'smsResend' and method 'resendButtonClick'");
        target.smsResend = Utils.castView(view, R.id.smsResend, "field 'smsResend'", TextView.class);
        resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resendButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        PhoneUpdateActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextTelefone = null;
        target.finishButton = null;
        target.phoneInput = null;
        target.confirmCodeButton = null;
        target.cancelButton = null;
        target.smsNotReceived = null;
        target.title = null;
        target.subTitle = null;
        target.thirdTitle = null;
        target.textCountDown = null;
        target.progressSms = null;
        target.smsCode = null;
        target.smsResend = null;

        // Listeners are removed through the saved views so the clicks no longer reach the activity
        // after unbinding.
        finishView.setOnClickListener(null);
        finishView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        resendView.setOnClickListener(null);
        resendView = null;

        // The base class's bindings are cleared only after this class's own fields.
        super.unbind();
    }

    private View resendView;
    private View confirmView;
    private View cancelView;
    private View finishView;
}
