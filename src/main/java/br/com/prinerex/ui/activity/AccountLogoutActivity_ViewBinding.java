/*
 * Binds the logout screen's two buttons to the activity fields and routes their clicks to
 * finishButtonClick and cancelButtonClick. It keeps the target and both button views so that
 * unbind can clear the fields and listeners. Calling unbind a second time fails.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountLogoutActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AccountLogoutActivity target;

    private View finishButtonView;
    private View cancelButtonView;

    public AccountLogoutActivity_ViewBinding(AccountLogoutActivity target) {
        // Uses the window's decor view as the root, so both buttons must already be in the
        // activity's inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    public AccountLogoutActivity_ViewBinding(final AccountLogoutActivity target, View source) {
        // The base binding sets up its own views before this class binds the two buttons.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws, with the quoted description, if the layout has no view with
        // this id.
        view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'finishButtonClick'");
        target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
        finishButtonView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first one has
        // been handled, so logout is not triggered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'cancelButtonClick'");
        target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        AccountLogoutActivity target = this.target;
        // target is set to null during the first unbind, so a repeated call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.finishButton = null;
        target.cancelButton = null;

        // The click listeners still reference the activity, so they are removed as well as the
        // stored views.
        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;

        super.unbind();
    }
}
