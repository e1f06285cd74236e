/*
 * Connects the textNewArea view to PlacesFragment.textNewAreaClick through a
 * DebouncingOnClickListener, which ignores rapid repeat clicks. unbind detaches that listener and
 * drops both references, and a second unbind throws IllegalStateException because target is
 * already null.
 */
package br.com.prinerex.ui.fragment;

import android.view.View;

import br.com.prinerex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlacesFragment_ViewBinding implements Unbinder {
  private PlacesFragment target;

  private View textNewAreaView;

  public PlacesFragment_ViewBinding(final PlacesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string is used in
    // that error.
    view = Utils.findRequiredView(source, R.id.textNewArea, "method 'textNewAreaClick'");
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
    PlacesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    textNewAreaView.setOnClickListener(null);
    textNewAreaView = null;
  }
}
