/*
 * Wires the finish button of PlacesFinishActivity to its click handler through a debouncing
 * listener, and undoes that wiring in unbind before the base class's unbind runs.
 */
package br.com.prinerex.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlacesFinishActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlacesFinishActivity target;

  private View localFinishLocalButtonView;

  @UiThread
  public PlacesFinishActivity_ViewBinding(PlacesFinishActivity target) {
    // Uses the window's decor view as the root in which the button is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesFinishActivity_ViewBinding(final PlacesFinishActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.localFinishLocalButton, "method 'onClickLocalFinishLocalButton'");
    localFinishLocalButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLocalFinishLocalButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    localFinishLocalButtonView.setOnClickListener(null);
    localFinishLocalButtonView = null;

    super.unbind();
  }
}
