/*
 * Connects the confirm-phone screen's views to its fields and routes the two button clicks to
 * registerButton and dontReceiveButton. Every lookup is required, so the layout must already be in
 * place when the constructor runs. unbind undoes each assignment and listener and may run only
 * once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterAccountConfirmPhoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterAccountConfirmPhoneActivity target;

  private View registerButtonView;

  private View dontReceiveButtonView;

  public RegisterAccountConfirmPhoneActivity_ViewBinding(RegisterAccountConfirmPhoneActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterAccountConfirmPhoneActivity_ViewBinding(final RegisterAccountConfirmPhoneActivity target,
      View source) {
    // The base binding runs first, so its views are set before this subclass adds its own.
    super(target, source);

    this.target = target;

    target.smsCode = Utils.findRequiredViewAsType(source, R.id.smsCode, "field 'smsCode'", EditText.class);
    target.viewFields = Utils.findRequiredView(source, R.id.linearFields, "field 'viewFields'");
    target.viewResendSMS = Utils.findRequiredView(source, R.id.viewResendSMS, "field 'viewResendSMS'");
    View view;
    view = Utils.findRequiredView(source, R.id.registerButton, "method 'registerButton'");
    registerButtonView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not run
    // registerButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dontReceiveButton, "method 'dontReceiveButton'");
    dontReceiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dontReceiveButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAccountConfirmPhoneActivity target = this.target;
    // A second unbind fails here instead of working on already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smsCode = null;
    target.viewFields = null;
    target.viewResendSMS = null;

    // Removing the listeners drops the anonymous classes' reference to the activity that the views
    // would otherwise hold.
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    dontReceiveButtonView.setOnClickListener(null);
    dontReceiveButtonView = null;

    // Base cleanup comes last, the reverse of the constructor's order.
    super.unbind();
  }
}
