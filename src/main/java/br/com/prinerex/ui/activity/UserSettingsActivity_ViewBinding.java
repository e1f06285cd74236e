/*
 * Binds the views of UserSettingsActivity to its fields and wires their clicks through ButterKnife
 * helper calls. The constructor looks up each view by id and casts it to the field's type. For
 * clickable views, it keeps a reference and attaches a debouncing listener that calls the
 * activity's handler. It also loads the gender array from resources. unbind reverses all of this
 * once, nulling the fields and detaching the listeners before handing off to the base binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserSettingsActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners.
   */
  private View imageProfileView;

  private View saveButtonView;

  private View editTextTelefoneView;

  private View emptyProfileView;

  /**
   * Binds against the activity's decor view, so every id is looked up across the whole window.
   */
  public UserSettingsActivity_ViewBinding(UserSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws when an id is absent from the layout, so a layout without matching ids
   * fails at bind time rather than later.
   */
  public UserSettingsActivity_ViewBinding(final UserSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageProfile, "field 'profile' and method 'profileImageClick'");
    target.profile = Utils.castView(view, R.id.imageProfile, "field 'profile'", CircleImageView.class);
    imageProfileView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // opens one crop screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileImageClick(p0);
      }
    });
    target.nome = Utils.findRequiredViewAsType(source, R.id.editTextNome, "field 'nome'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'email'", EditText.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.editTextBirthday, "field 'birthday'", EditText.class);
    target.cpf = Utils.findRequiredViewAsType(source, R.id.editTextCpf, "field 'cpf'", EditText.class);
    view = Utils.findRequiredView(source, R.id.editTextTelefone, "field 'telefone' and method 'editTelefone'");
    target.telefone = Utils.castView(view, R.id.editTextTelefone, "field 'telefone'", EditText.class);
    editTextTelefoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTelefone();
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.genero, "field 'radioGroup'", RadioGroup.class);
    target.radioFeminino = Utils.findRequiredViewAsType(source, R.id.radioFeminino, "field 'radioFeminino'", RadioButton.class);
    target.radioMasculino = Utils.findRequiredViewAsType(source, R.id.radioMasculino, "field 'radioMasculino'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.emptyProfile, "field 'emptyProfile' and method 'profileImageClick'");
    target.emptyProfile = Utils.castView(view, R.id.emptyProfile, "field 'emptyProfile'", ImageView.class);
    emptyProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileImageClick(p0);
      }
    });
    // The save button has no field; only its listener is bound, and it passes the clicked view to
    // save.
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'save'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save(p0);
      }
    });

    // Fills the same array that the field's BindArray annotation names.
    target.arrayGeneroValue = source.getContext().getResources().getStringArray(R.array.sexo_desc);
  }

  @Override
  public void unbind() {
    UserSettingsActivity target = this.target;
    // A second call throws, since target is cleared before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile = null;
    target.nome = null;
    target.email = null;
    target.birthday = null;
    target.cpf = null;
    target.telefone = null;
    target.radioGroup = null;
    target.radioFeminino = null;
    target.radioMasculino = null;
    target.emptyProfile = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    imageProfileView.setOnClickListener(null);
    imageProfileView = null;
    editTextTelefoneView.setOnClickListener(null);
    editTextTelefoneView = null;
    emptyProfileView.setOnClickListener(null);
    emptyProfileView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    super.unbind();
  }
}
