/*
 * Connects RegisterAccountPhoneActivity's annotated fields to views found under a root view and
 * routes register button clicks to registerButtonClick. The one-argument constructor uses the
 * window's decor view as that root. unbind undoes the work and may run only once per binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterAccountPhoneActivity_ViewBinding extends BaseActivity_ViewBinding {
    private RegisterAccountPhoneActivity target;

    private View registerButtonView;

    public RegisterAccountPhoneActivity_ViewBinding(RegisterAccountPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterAccountPhoneActivity_ViewBinding(final RegisterAccountPhoneActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mobileNumberField = Utils.findRequiredViewAsType(source, R.id.mobileNumberField, "field 'mobileNumberField'", EditText.class);
        // Optional lookups: spinnerOperator and inputMobile stay null when the layout has no such
        // id, while required lookups throw instead.
        target.spinnerOperator = Utils.findOptionalViewAsType(source, R.id.spinnerOperator, "field 'spinnerOperator'", Spinner.class);
        target.viewFields = Utils.findRequiredView(source, R.id.linearFields, "field 'viewFields'");
        target.viewProgress = Utils.findRequiredView(source, R.id.progressView, "field 'viewProgress'");
        target.inputMobile = Utils.findOptionalViewAsType(source, R.id.inputMobile, "field 'inputMobile'", MaskedEditText.class);
        target.textWaiting = Utils.findRequiredViewAsType(source, R.id.textViewWait, "field 'textWaiting'", TextView.class);

        // The view is kept in a field only so unbind can detach its listener.
        registerButtonView = Utils.findRequiredView(source, R.id.registerButton, "method 'registerButtonClick'");

        // The debouncing listener drops rapid repeat clicks, so one tap triggers a single
        // registerButtonClick.
        registerButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterAccountPhoneActivity target = this.target;

        // Because target is nulled just below, a second unbind fails here instead of clearing the
        // fields twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mobileNumberField = null;
        target.spinnerOperator = null;
        target.viewFields = null;
        target.viewProgress = null;
        target.inputMobile = null;
        target.textWaiting = null;
        // Detaching the listener drops its reference to the activity before the view field is
        // cleared.
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;

        super.unbind();
    }
}
