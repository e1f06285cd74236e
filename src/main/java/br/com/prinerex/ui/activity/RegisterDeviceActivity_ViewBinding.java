/*
 * Connects RegisterDeviceActivity's annotated fields to views found under a root view and routes
 * their clicks to the activity's handlers, then undoes all of it in unbind. The constructor looks
 * each view up by id, casts it to the field's type and, for clickable ones, installs a
 * DebouncingOnClickListener that calls barCodeClick or registerNextToFinishButton. The clickable
 * views are also kept in this object's own fields, because unbind needs them after it has nulled
 * the activity's fields.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterDeviceActivity target;

  private View barCodeLayoutView;

  private View imageViewBarCodeView;

  private View registerNextButtonView;

  @UiThread
  public RegisterDeviceActivity_ViewBinding(RegisterDeviceActivity target) {
    // With only the activity given, its window's decor view is the root that all ids are searched
    // under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterDeviceActivity_ViewBinding(final RegisterDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequired lookups throw if the id is missing from the layout or the view has the wrong
    // type, so a layout change surfaces here at bind time.
    target.voucher = Utils.findRequiredViewAsType(source, R.id.nameField, "field 'voucher'", EditText.class);
    target.lineNumber = Utils.findRequiredViewAsType(source, R.id.line_number_field, "field 'lineNumber'", EditText.class);
    View view;
    // barCodeLayout and imageViewBarCode both call barCodeClick, so tapping either opens the
    // scanner.
    view = Utils.findRequiredView(source, R.id.barCodeLayout, "field 'barCode' and method 'barCodeClick'");
    target.barCode = Utils.castView(view, R.id.barCodeLayout, "field 'barCode'", TextView.class);
    barCodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.barCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewBarCode, "field 'imageViewBarCode' and method 'barCodeClick'");
    target.imageViewBarCode = Utils.castView(view, R.id.imageViewBarCode, "field 'imageViewBarCode'", ImageView.class);
    imageViewBarCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.barCodeClick();
      }
    });
    target.spinnerOperator = Utils.findRequiredViewAsType(source, R.id.spinnerOperator, "field 'spinnerOperator'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.registerNextToFinishButton, "field 'registerNextToFinishButton' and method 'registerNextToFinishButton'");
    target.registerNextToFinishButton = Utils.castView(view, R.id.registerNextToFinishButton, "field 'registerNextToFinishButton'", Button.class);
    registerNextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerNextToFinishButton(p0);
      }
    });
    // phoneInput is the only optional lookup: it is left null when the layout has no such view,
    // which the activity must allow for outside the CSP branch.
    target.phoneInput = Utils.findOptionalViewAsType(source, R.id.phoneInput, "field 'phoneInput'", MaskedEditText.class);
    target.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    target.viewFormFields = Utils.findRequiredView(source, R.id.viewFormFields, "field 'viewFormFields'");
    target.textDeviceVoucherSkip = Utils.findRequiredViewAsType(source, R.id.textDeviceVoucherSkip, "field 'textDeviceVoucherSkip'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterDeviceActivity target = this.target;
    // A second unbind call throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to its views after unbinding.
    target.voucher = null;
    target.lineNumber = null;
    target.barCode = null;
    target.imageViewBarCode = null;
    target.spinnerOperator = null;
    target.registerNextToFinishButton = null;
    target.phoneInput = null;
    target.viewProgress = null;
    target.viewFormFields = null;
    target.textDeviceVoucherSkip = null;

    // Removing listeners breaks the link from each view back to the target; this uses the saved
    // view fields, since target's fields are already null.
    barCodeLayoutView.setOnClickListener(null);
    barCodeLayoutView = null;
    imageViewBarCodeView.setOnClickListener(null);
    imageViewBarCodeView = null;
    registerNextButtonView.setOnClickListener(null);
    registerNextButtonView = null;

    // The base binding is unbound last, after this class has cleared its own bindings.
    super.unbind();
  }
}
