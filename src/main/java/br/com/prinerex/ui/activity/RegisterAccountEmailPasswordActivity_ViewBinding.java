/*
 * Connects the email and password screen's six views to its fields and sends clicks on the finish
 * button to registerFinishButton. Every lookup is required, so a layout missing any of the ids
 * fails at bind time rather than later with a null field. unbind reverses the work in the opposite
 * order and can run only once per binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterAccountEmailPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterAccountEmailPasswordActivity target;

  private View registerFinishButtonView;

  public RegisterAccountEmailPasswordActivity_ViewBinding(RegisterAccountEmailPasswordActivity target) {
    // Root is the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterAccountEmailPasswordActivity_ViewBinding(final RegisterAccountEmailPasswordActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.nameField = Utils.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.passwordField, "field 'passwordField'", EditText.class);
    // The quoted field names end up in the exception message if a view is missing or has the wrong
    // type.
    target.passwordConfirm = Utils.findRequiredViewAsType(source, R.id.passwordConfirm, "field 'passwordConfirm'", EditText.class);
    target.viewFields = Utils.findRequiredView(source, R.id.linearFields, "field 'viewFields'");
    target.viewProgress = Utils.findRequiredView(source, R.id.progressView, "field 'viewProgress'");
    View view;
    view = Utils.findRequiredView(source, R.id.registerFinishButton, "method 'registerFinishButton'");
    registerFinishButtonView = view;
    // Debouncing collapses rapid taps, so a double tap does not submit the registration twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerFinishButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAccountEmailPasswordActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameField = null;
    target.emailField = null;
    target.passwordField = null;
    target.passwordConfirm = null;
    target.viewFields = null;
    target.viewProgress = null;

    // Clearing the listener stops the view from keeping the activity alive through the anonymous
    // class.
    registerFinishButtonView.setOnClickListener(null);
    registerFinishButtonView = null;

    super.unbind();
  }
}
