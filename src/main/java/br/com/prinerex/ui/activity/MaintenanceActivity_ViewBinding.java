/*
 * Puts the maintenance screen's list, title, empty-list text and more button into
 * MaintenanceActivity's fields, after the parent binding has bound its own views. No listener is
 * attached here, so unbind only clears these four fields, calls the parent's unbind and throws if
 * it is called twice.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.Utils;

/**
 * Binds the maintenance list screen. The "+" button gets its listener in the activity itself.
 */
public class MaintenanceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MaintenanceActivity target;

  public MaintenanceActivity_ViewBinding(MaintenanceActivity target) {
    // Searches the window decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MaintenanceActivity_ViewBinding(MaintenanceActivity target, View source) {
    super(target, source);
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.textNoArea = Utils.findRequiredViewAsType(source, R.id.textNoArea, "field 'textNoArea'", TextView.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.button_more, "field 'moreButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MaintenanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.textNoArea = null;
    target.moreButton = null;

    super.unbind();
  }
}
