/*
 * Finds the command history screen's list, cancel label, empty-state text and title in the source
 * view and stores them in the activity, after the base binding has bound its own views. None of
 * these views gets a click listener, so unbind only clears the four fields before calling the base
 * unbind. It throws if called twice.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.Utils;

/**
 * Binds the command history list and its labels.
 */
public class HistoricCommandsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HistoricCommandsActivity target;

  public HistoricCommandsActivity_ViewBinding(HistoricCommandsActivity target) {
    // The window's decor view is the search root, so the layout must be set before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  public HistoricCommandsActivity_ViewBinding(HistoricCommandsActivity target, View source) {
    super(target, source);
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.reportView, "field 'recyclerView'", RecyclerView.class);
    target.textCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'textCancel'", TextView.class);
    target.textNoArea = Utils.findRequiredViewAsType(source, R.id.textNoArea, "field 'textNoArea'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoricCommandsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textCancel = null;
    target.textNoArea = null;
    target.title = null;

    super.unbind();
  }
}
