/*
 * Finds the contact form's views in the given root, stores them into ContactNewActivity's fields
 * and wires two click handlers: the save button calls save with the clicked view, and the phone
 * contact row calls layoutPhoneContactClick. The clicked views are also kept in this class,
 * because the save button has no field in the activity and both listeners must be removed in
 * unbind. Unbinding nulls the fields, removes the listeners and then lets the parent clear the
 * toolbar.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.sapereaude.maskedEditText.MaskedEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the new/edit contact form and routes the save button and the "pick from phone" row to
 * their handlers.
 */
public class ContactNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ContactNewActivity target;

  /**
   * Only holder of the save button, needed so unbind can remove its listener.
   */
  private View buttonSaveView;

  private View layoutPhoneContactView;

  public ContactNewActivity_ViewBinding(ContactNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public ContactNewActivity_ViewBinding(final ContactNewActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.editTextNome = Utils.findRequiredViewAsType(source, R.id.editTextNome, "field 'editTextNome'", EditText.class);
    target.editTextTelefone = Utils.findRequiredViewAsType(source, R.id.editTextTelefone, "field 'editTextTelefone'", EditText.class);
    target.radioCelPhone = Utils.findRequiredViewAsType(source, R.id.radioCelPhone, "field 'radioCelPhone'", RadioButton.class);
    target.radioPhone = Utils.findRequiredViewAsType(source, R.id.radioPhone, "field 'radioPhone'", RadioButton.class);
    target.radioGroupPhone = Utils.findRequiredViewAsType(source, R.id.radioGroupPhone, "field 'radioGroupPhone'", RadioGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phoneInput, "field 'phoneInput'", MaskedEditText.class);
    // Found as a plain view: the activity has no field for it, only the save method, which
    // receives the clicked view.
    view = Utils.findRequiredView(source, R.id.buttonSave, "method 'save'");
    buttonSaveView = view;
    // DebouncingOnClickListener ignores clicks that follow a handled one too closely, so a quick
    // double tap does not call save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save(p0);
      }
    });
    target.spinnerOperator = Utils.findRequiredViewAsType(source, R.id.spinnerOperator, "field 'spinnerOperator'", Spinner.class);
    target.inputEditTextPhone = Utils.findRequiredViewAsType(source, R.id.inputEditTextPhone, "field 'inputEditTextPhone'", TextInputLayout.class);
    // This row is both a field and a click target, so it is found once and then cast to
    // LinearLayout for the field.
    view = Utils.findRequiredView(source, R.id.layoutPhoneContact, "field 'layoutPhoneContact' and method 'layoutPhoneContactClick'");
    target.layoutPhoneContact = Utils.castView(view, R.id.layoutPhoneContact, "field 'layoutPhoneContact'", LinearLayout.class);
    layoutPhoneContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutPhoneContactClick();
      }
    });
    target.inputMobileParent = Utils.findRequiredViewAsType(source, R.id.inputMobileParent, "field 'inputMobileParent'", TextInputLayout.class);
    // Bound as a plain View, so any view type with this id is accepted.
    target.linearRadioButtons = Utils.findRequiredView(source, R.id.linearRadioButtons, "field 'linearRadioButtons'");
  }

  @Override
  public void unbind() {
    ContactNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextNome = null;
    target.editTextTelefone = null;
    target.radioCelPhone = null;
    target.radioPhone = null;
    target.radioGroupPhone = null;
    target.title = null;
    target.phoneInput = null;
    target.spinnerOperator = null;
    target.inputEditTextPhone = null;
    target.layoutPhoneContact = null;
    target.inputMobileParent = null;
    target.linearRadioButtons = null;

    // Removing the listeners drops their references to the activity, which each captured as
    // target.
    buttonSaveView.setOnClickListener(null);
    buttonSaveView = null;
    layoutPhoneContactView.setOnClickListener(null);
    layoutPhoneContactView = null;

    super.unbind();
  }
}
