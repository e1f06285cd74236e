/*
 * Fills the four view fields of PasswordRecoveryActivity from its layout and sends recoveryButton
 * clicks to recoveryButtonClick. unbind clears those fields and the listener and may be called
 * only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasswordRecoveryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PasswordRecoveryActivity target;

  private View recoveryButtonView;

  public PasswordRecoveryActivity_ViewBinding(PasswordRecoveryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PasswordRecoveryActivity_ViewBinding(final PasswordRecoveryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.progressView = Utils.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.viewFields = Utils.findRequiredView(source, R.id.viewFields, "field 'viewFields'");
    target.emailField = Utils.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recoveryButton, "field 'recoveryButton' and method 'recoveryButtonClick'");
    target.recoveryButton = Utils.castView(view, R.id.recoveryButton, "field 'recoveryButton'", Button.class);
    recoveryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button for the handler's parameter. The quoted names
        // identify the method and parameter in the error if the cast fails.
        target.recoveryButtonClick(Utils.castParam(p0, "doClick", 0, "recoveryButtonClick", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    PasswordRecoveryActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.viewFields = null;
    target.emailField = null;
    target.recoveryButton = null;

    // The listener captures target, so it is detached before the base class unbinds.
    recoveryButtonView.setOnClickListener(null);
    recoveryButtonView = null;

    super.unbind();
  }
}
