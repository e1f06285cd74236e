/*
 * ButterKnife binding that looks up the four labels of a command row once and stores them in the
 * holder's fields. unbind clears those fields again so the holder no longer refers to the views.
 */
package br.com.prinerex.adapter;

import android.view.View;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds one command row (list_row_command) to its HistoricCommandsAdapter.ViewHolder.
 */
public class HistoricCommandsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoricCommandsAdapter.ViewHolder target;

  public HistoricCommandsAdapter$ViewHolder_ViewBinding(HistoricCommandsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the view is missing or of
    // another type.
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'titleLabel'", TextView.class);
    target.protocolLabel = Utils.findRequiredViewAsType(source, R.id.protocolLabel, "field 'protocolLabel'", TextView.class);
    target.dateLabel = Utils.findRequiredViewAsType(source, R.id.dateLabel, "field 'dateLabel'", TextView.class);
    target.statusLabel = Utils.findRequiredViewAsType(source, R.id.statusLabel, "field 'statusLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoricCommandsAdapter.ViewHolder target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so after unbind this binding no longer refers to
    // the holder.
    this.target = null;

    target.titleLabel = null;
    target.protocolLabel = null;
    target.dateLabel = null;
    target.statusLabel = null;
  }
}
