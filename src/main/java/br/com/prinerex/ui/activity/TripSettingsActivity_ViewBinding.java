/*
 * Fills the fields of a TripSettingsActivity with views looked up in a root view, after the base
 * binding has done its own, and sends clicks on buttonSetTrip to settingsTripButton. unbind
 * reverses this: it clears this class's fields and listener first, then calls the base unbind.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the trip settings screen: its own toolbar, the three spinners and the save button.
 */
public class TripSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TripSettingsActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the save button.
   */
  private View buttonSetTripView;

  public TripSettingsActivity_ViewBinding(TripSettingsActivity target) {
    // Without a given root, the views are looked up in the whole window of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public TripSettingsActivity_ViewBinding(final TripSettingsActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.spinner1 = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner1'", Spinner.class);
    target.spinner2 = Utils.findRequiredViewAsType(source, R.id.spinner2, "field 'spinner2'", Spinner.class);
    target.spinner3 = Utils.findRequiredViewAsType(source, R.id.spinner3, "field 'spinner3'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.buttonSetTrip, "method 'settingsTripButton'");
    buttonSetTripView = view;
    // The debouncing listener lets one click through and drops further clicks until that one has
    // been handled, so a quick double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsTripButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TripSettingsActivity target = this.target;
    // A second unbind fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.spinner1 = null;
    target.spinner2 = null;
    target.spinner3 = null;

    buttonSetTripView.setOnClickListener(null);
    buttonSetTripView = null;

    super.unbind();
  }
}
