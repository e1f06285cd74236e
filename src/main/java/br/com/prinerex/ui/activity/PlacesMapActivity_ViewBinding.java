/*
 * Binds PlacesMapActivity's views: it assigns the address field, radio group, four radio buttons
 * and name field to the activity, and attaches debouncing click listeners that call onClickAddress
 * and onClickBtnNext. unbind reverses this, nulling the activity's fields and removing both
 * listeners before the base class unbinds its own.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlacesMapActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlacesMapActivity target;

  private View editAddressView;

  private View localNextButtonView;

  @UiThread
  public PlacesMapActivity_ViewBinding(PlacesMapActivity target) {
    // Looks the views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesMapActivity_ViewBinding(final PlacesMapActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The address field is both a bound field and a click target, so the same view is also kept in
    // editAddressView for unbind.
    view = Utils.findRequiredView(source, R.id.editAddress, "field 'editAddress' and method 'onClickAddress'");
    target.editAddress = Utils.castView(view, R.id.editAddress, "field 'editAddress'", EditText.class);
    editAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress(p0);
      }
    });
    // findRequiredViewAsType throws an exception naming the field when the layout lacks the id or
    // the view has another type.
    target.radioGroupRaio = Utils.findRequiredViewAsType(source, R.id.radioGroupRaio, "field 'radioGroupRaio'", RadioGroup.class);
    target.radio50m = Utils.findRequiredViewAsType(source, R.id.radio50m, "field 'radio50m'", RadioButton.class);
    target.radio100m = Utils.findRequiredViewAsType(source, R.id.radio100m, "field 'radio100m'", RadioButton.class);
    target.radio300m = Utils.findRequiredViewAsType(source, R.id.radio300m, "field 'radio300m'", RadioButton.class);
    target.radio500m = Utils.findRequiredViewAsType(source, R.id.radio500m, "field 'radio500m'", RadioButton.class);
    target.editNameLocal = Utils.findRequiredViewAsType(source, R.id.editNameLocal, "field 'editNameLocal'", EditText.class);
    view = Utils.findRequiredView(source, R.id.localNextButton, "method 'onClickBtnNext'");
    localNextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnNext(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be nulled after this.target is cleared; a second unbind throws.
    PlacesMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAddress = null;
    target.radioGroupRaio = null;
    target.radio50m = null;
    target.radio100m = null;
    target.radio300m = null;
    target.radio500m = null;
    target.editNameLocal = null;

    editAddressView.setOnClickListener(null);
    editAddressView = null;
    localNextButtonView.setOnClickListener(null);
    localNextButtonView = null;

    super.unbind();
  }
}
