/*
 * Finds the four views of the info window inside the given source view and assigns them to the
 * holder's fields; unbind nulls the same fields and drops the holder. It has no parent binding and
 * no window-based constructor, so the caller must pass the inflated info-window view. A second
 * unbind throws.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the history map's info window (title, subtitle, speed and pin) to its
 * DeviceHistoryActivity.MarkerViewHolder.
 */
public class DeviceHistoryActivity$MarkerViewHolder_ViewBinding implements Unbinder {
  private DeviceHistoryActivity.MarkerViewHolder target;

  public DeviceHistoryActivity$MarkerViewHolder_ViewBinding(DeviceHistoryActivity.MarkerViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails at this
    // point.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imagePin, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceHistoryActivity.MarkerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.speed = null;
    target.imageView = null;
  }
}
