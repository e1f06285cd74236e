/*
 * Routes clicks on the finished screen's next button to registerNextButton. No fields are bound,
 * and unbind only detaches that listener before the base cleanup.
 */
package br.com.prinerex.ui.activity;

import android.view.View;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterAccountFinishedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterAccountFinishedActivity target;

  private View registerNextButtonView;

  public RegisterAccountFinishedActivity_ViewBinding(RegisterAccountFinishedActivity target) {
    // Uses the decor view as the root for the required lookup.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterAccountFinishedActivity_ViewBinding(final RegisterAccountFinishedActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.registerNextButton, "method 'registerNextButton'");
    registerNextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerNextButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAccountFinishedActivity target = this.target;
    // Fails on a second unbind instead of touching a cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener releases the view's reference to the activity.
    registerNextButtonView.setOnClickListener(null);
    registerNextButtonView = null;

    super.unbind();
  }
}
