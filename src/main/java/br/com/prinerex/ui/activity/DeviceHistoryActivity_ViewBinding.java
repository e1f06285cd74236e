/*
 * Connects DeviceHistoryActivity's seven annotated fields to views found by id in its layout and
 * routes clicks on four of them: backward, forward, the date text and play/pause. Each click goes
 * through a debouncing listener to the matching activity method. unbind nulls the fields and
 * removes the listeners, and it throws if called a second time.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The four clickable views are kept in fields so unbind can detach their listeners.
 */
public class DeviceHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceHistoryActivity target;

  private View backWardButtonView;

  private View forwardButtonView;

  private View historyDateView;

  private View playPauseButtonView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be in place.
   */
  public DeviceHistoryActivity_ViewBinding(DeviceHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The base class binds its own views before this class's fields are looked up.
   */
  public DeviceHistoryActivity_ViewBinding(final DeviceHistoryActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menu_fab_backward, "field 'fabBackWard' and method 'onClickBtnBackHistory'");
    target.fabBackWard = Utils.castView(view, R.id.menu_fab_backward, "field 'fabBackWard'", ImageView.class);
    backWardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The backward handler takes an ImageView, so the clicked view is cast first; a view of
        // another type fails with a message naming the method and parameter.
        target.onClickBtnBackHistory(Utils.castParam(p0, "doClick", 0, "onClickBtnBackHistory", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_fab_forward, "field 'fabForward' and method 'onClickBtnNextHistory'");
    target.fabForward = Utils.castView(view, R.id.menu_fab_forward, "field 'fabForward'", ImageView.class);
    forwardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The forward handler takes a plain View, so no cast is needed here.
        target.onClickBtnNextHistory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textHistoryDate, "field 'textHistoryDate' and method 'onClickEditHistoryDate'");
    target.textHistoryDate = Utils.castView(view, R.id.textHistoryDate, "field 'textHistoryDate'", TextView.class);
    historyDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditHistoryDate(p0);
      }
    });
    // These two plain fields and listLayout get no listener, only a type-checked lookup.
    target.viewFabButtons = Utils.findRequiredViewAsType(source, R.id.viewFabButtons, "field 'viewFabButtons'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.menu_fab_playPause, "field 'fabPlay' and method 'onClickPlayStop'");
    target.fabPlay = Utils.castView(view, R.id.menu_fab_playPause, "field 'fabPlay'", ImageView.class);
    playPauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Play/pause also expects an ImageView, cast the same way as backward.
        target.onClickPlayStop(Utils.castParam(p0, "doClick", 0, "onClickPlayStop", 0, ImageView.class));
      }
    });
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DeviceHistoryActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabBackWard = null;
    target.fabForward = null;
    target.textHistoryDate = null;
    target.viewFabButtons = null;
    target.recyclerView = null;
    target.fabPlay = null;
    target.listLayout = null;

    // Detaching each listener ends its hold on the captured activity, which can then be collected.
    backWardButtonView.setOnClickListener(null);
    backWardButtonView = null;
    forwardButtonView.setOnClickListener(null);
    forwardButtonView = null;
    historyDateView.setOnClickListener(null);
    historyDateView = null;
    playPauseButtonView.setOnClickListener(null);
    playPauseButtonView = null;

    super.unbind();
  }
}
