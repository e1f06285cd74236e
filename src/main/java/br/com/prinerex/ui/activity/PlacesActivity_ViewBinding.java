/*
 * Fills PlacesActivity's backdrop, title, list, empty text and new-area link after the parent
 * binding's views, and puts a debounced click listener on the link. unbind clears those fields,
 * removes the listener through the separately kept view, then runs the parent's unbind; a second
 * call throws.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the safety-area list screen and routes taps on the "new area" link to textNewAreaClick.
 */
public class PlacesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlacesActivity target;

  private View textNewAreaView;

  public PlacesActivity_ViewBinding(PlacesActivity target) {
    // Searches the activity's window decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PlacesActivity_ViewBinding(final PlacesActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.imageBackDrop = Utils.findRequiredViewAsType(source, R.id.backdrop, "field 'imageBackDrop'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.textNoArea = Utils.findRequiredViewAsType(source, R.id.textNoArea, "field 'textNoArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textNewArea, "field 'textNewArea' and method 'textNewAreaClick'");
    // The link is found once as a plain View for the listener and then cast to TextView for the
    // field; castView throws if the view is not a TextView.
    target.textNewArea = Utils.castView(view, R.id.textNewArea, "field 'textNewArea'", TextView.class);
    textNewAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textNewAreaClick();
      }
    });
  }

  @Override
  public void unbind() {
    PlacesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBackDrop = null;
    target.title = null;
    target.recyclerView = null;
    target.textNoArea = null;
    target.textNewArea = null;

    textNewAreaView.setOnClickListener(null);
    textNewAreaView = null;

    super.unbind();
  }
}
