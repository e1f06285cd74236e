/*
 * Wires DeviceShutDownActivity's buttons and texts to its layout. Each required view is found by
 * id and stored in the activity's field, and each button gets a click listener that calls the
 * activity's handler. unbind clears those fields and listeners, and it may run only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceShutDownActivity_ViewBinding extends BaseActivity_ViewBinding {

    private DeviceShutDownActivity target;
    /**
     * Button views that hold listeners, kept so unbind can detach them.
     */
    private View finishButtonView;
    private View cancelButtonView;
    private View closeButtonView;

    public DeviceShutDownActivity_ViewBinding(DeviceShutDownActivity target) {
        // Uses the window's decor view as the search root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceShutDownActivity_ViewBinding(final DeviceShutDownActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // The confirm button sends the shutdown; if the id is missing, the lookup fails here with
        // a message naming the field and the method.
        view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'finishButtonClick'");
        target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
        finishButtonView = view;
        // Debouncing ignores a quick second tap, so one tap sends one power-off request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishButtonClick();
            }
        });
        // Cancel and close both finish the activity through the same handler.
        view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'finishActivity'");
        target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'finishActivity'");
        target.closeButton = Utils.castView(view, R.id.closeButton, "field 'closeButton'", Button.class);
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        // The text views take no clicks, so only their fields are set.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
        target.textSubtitle = Utils.findRequiredViewAsType(source, R.id.textSubtitle, "field 'textSubtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceShutDownActivity target = this.target;
        // The target is set to null on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.finishButton = null;
        target.cancelButton = null;
        target.closeButton = null;
        target.textTitle = null;
        target.textSubtitle = null;

        // Detaching the listeners stops the buttons from keeping a reference to the activity.
        finishButtonView.setOnClickListener(null);
        finishButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;

        super.unbind();
    }
}
