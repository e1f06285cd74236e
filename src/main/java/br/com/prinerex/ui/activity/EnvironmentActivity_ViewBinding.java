/*
 * Connects EnvironmentActivity to its layout with ButterKnife. The constructor assigns the
 * environment switch and both buttons to the activity's fields. It also sends debounced clicks on
 * the buttons to finishButtonClick and cancelButtonClick. unbind clears the fields and listeners
 * and can run only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EnvironmentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EnvironmentActivity target;

  private View finishEnvironmentButtonView;
  private View cancelEnvironmentButtonView;

  public EnvironmentActivity_ViewBinding(EnvironmentActivity target) {
    // Views are looked up from the activity window's decor view, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public EnvironmentActivity_ViewBinding(final EnvironmentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.environmentOnOff = Utils.findRequiredViewAsType(source, R.id.environmentOnOff, "field 'environmentOnOff'", Switch.class);
    // Each button is used both as a field and as a click source, so it is found once and then cast
    // to Button; a missing id or a wrong type causes an exception.
    view = Utils.findRequiredView(source, R.id.finishEnvironmentButton, "field 'finishEnvironmentButton' and method 'finishButtonClick'");
    target.finishEnvironmentButton = Utils.castView(view, R.id.finishEnvironmentButton, "field 'finishEnvironmentButton'", Button.class);
    // The raw view is kept so unbind can remove its listener after the field has been cleared.
    finishEnvironmentButtonView = view;
    // Debouncing drops rapid repeated taps, so finishButtonClick does not save and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelEnvironmentButton, "field 'cancelEnvironmentButton' and method 'cancelButtonClick'");
    target.cancelEnvironmentButton = Utils.castView(view, R.id.cancelEnvironmentButton, "field 'cancelEnvironmentButton'", Button.class);
    cancelEnvironmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    EnvironmentActivity target = this.target;
    // Calling unbind a second time fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.environmentOnOff = null;
    target.finishEnvironmentButton = null;
    target.cancelEnvironmentButton = null;

    // Listeners are removed so the buttons no longer hold a reference to the activity.
    finishEnvironmentButtonView.setOnClickListener(null);
    finishEnvironmentButtonView = null;
    cancelEnvironmentButtonView.setOnClickListener(null);
    cancelEnvironmentButtonView = null;

    super.unbind();
  }
}
