/*
 * Connects TimeZoneActivity to its two buttons. The constructor looks up each required view, casts
 * it into the activity's Button field, and installs a debouncing click listener that calls
 * finishButtonClick or cancelButtonClick. The one-argument form searches from the window's decor
 * view. unbind clears the fields and listeners and then lets the base binding release its own.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TimeZoneActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept so unbind can clear the activity's fields; a null value marks the bindings as already
     * cleared.
     */
    private TimeZoneActivity target;

    /**
     * The raw views are kept apart from the casted fields so unbind can remove their listeners
     * after the fields are nulled.
     */
    private View finishTimeZoneButtonView;

    private View cancelTimeZoneButtonView;

    public TimeZoneActivity_ViewBinding(TimeZoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TimeZoneActivity_ViewBinding(final TimeZoneActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The description string names both the field and the click method, and appears in the
        // error raised when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.finishTimeZoneButton, "field 'finishTimeZoneButton' and method 'finishButtonClick'");
        target.finishTimeZoneButton = Utils.castView(view, R.id.finishTimeZoneButton, "field 'finishTimeZoneButton'", Button.class);
        finishTimeZoneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelTimeZoneButton, "field 'cancelTimeZoneButton' and method 'cancelButtonClick'");
        target.cancelTimeZoneButton = Utils.castView(view, R.id.cancelTimeZoneButton, "field 'cancelTimeZoneButton'", Button.class);
        cancelTimeZoneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        TimeZoneActivity target = this.target;
        // A second unbind fails here instead of dereferencing views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.finishTimeZoneButton = null;
        target.cancelTimeZoneButton = null;

        finishTimeZoneButtonView.setOnClickListener(null);
        finishTimeZoneButtonView = null;
        cancelTimeZoneButtonView.setOnClickListener(null);
        cancelTimeZoneButtonView = null;

        super.unbind();
    }
}
