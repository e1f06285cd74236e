/*
 * Binds the name screen's name field and routes finish-button clicks to registerFinishButton.
 * unbind clears the field and the listener, and throws if called twice.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterAccountNameActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterAccountNameActivity target;

  private View registerFinishButtonView;

  public RegisterAccountNameActivity_ViewBinding(RegisterAccountNameActivity target) {
    // Decor view as root, so the lookups cover the full layout.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterAccountNameActivity_ViewBinding(final RegisterAccountNameActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Required lookup: a missing nameField id or a view that is not an EditText fails here, with
    // the quoted field name in the message.
    target.nameField = Utils.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.registerFinishButton, "method 'registerFinishButton'");
    registerFinishButtonView = view;
    // Debounced so rapid taps start one validation and submission, not several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerFinishButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAccountNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameField = null;

    // Removing the listener releases the activity reference held by the button.
    registerFinishButtonView.setOnClickListener(null);
    registerFinishButtonView = null;

    super.unbind();
  }
}
