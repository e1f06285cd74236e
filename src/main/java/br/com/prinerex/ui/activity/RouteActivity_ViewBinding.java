/*
 * Binds the go-to-route view in RouteActivity's layout to imgGotoRouteClick through a debouncing
 * listener, on top of the base activity's bindings; unbind removes that listener again.
 */
package br.com.prinerex.ui.activity;

import android.view.View;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RouteActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RouteActivity target;

  private View imgGotoRouteView;

  public RouteActivity_ViewBinding(RouteActivity target) {
    // Uses the window's decor view as the root for finding views.
    this(target, target.getWindow().getDecorView());
  }

  public RouteActivity_ViewBinding(final RouteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the view is absent; the description names the method in that error.
    view = Utils.findRequiredView(source, R.id.img_goto_route, "method 'imgGotoRouteClick'");
    imgGotoRouteView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgGotoRouteClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; the listener is cleared before the base bindings are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imgGotoRouteView.setOnClickListener(null);
    imgGotoRouteView = null;

    super.unbind();
  }
}
