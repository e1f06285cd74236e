/*
 * Connects MenuContextDialogActivity's annotated fields to views in the layout and routes clicks
 * on the eight buttons to fabClick. Each clickable view is also kept in a private field of its
 * own, so unbind can later detach its listener. unbind clears every reference and then lets the
 * parent binding clear the base activity's fields. A binding can be unbound only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MenuContextDialogActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Becomes null in unbind; a second unbind then throws.
   */
  private MenuContextDialogActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View fabContextHistoryView;

  private View fabContextRouteView;

  private View fabContextSettingsView;

  private View fabContextParkView;

  private View fabContextLockView;

  private View fabContextUnlockView;

  private View fabContextShareView;

  private View fabContextReportView;

  /**
   * Uses the window's decor view as the root for the view lookups.
   */
  public MenuContextDialogActivity_ViewBinding(MenuContextDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MenuContextDialogActivity_ViewBinding(final MenuContextDialogActivity target, View source) {
    // The parent binding runs first and binds BaseActivity's own fields before these are bound.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout. The description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.fab_context_history, "field 'fabContextHistory' and method 'fabClick'");
    target.fabContextHistory = view;
    fabContextHistoryView = view;
    // The debouncing listener drops taps that come in rapid succession, so one press cannot call
    // fabClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_context_route, "field 'fabContextRoute' and method 'fabClick'");
    target.fabContextRoute = view;
    fabContextRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_context_settings, "field 'fabContextSettings' and method 'fabClick'");
    target.fabContextSettings = view;
    fabContextSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_context_first, "field 'fabContextPark' and method 'fabClick'");
    target.fabContextPark = view;
    fabContextParkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    // These two views are bound by type with a cast and get no click listener, so unbind only
    // nulls them.
    target.fabContextFirstTitle = Utils.findRequiredViewAsType(source, R.id.fabContextFirstTitle, "field 'fabContextFirstTitle'", TextView.class);
    target.imageFabFirst = Utils.findRequiredViewAsType(source, R.id.imageFabFirst, "field 'imageFabFirst'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fab_context_block, "field 'fabContextLock' and method 'fabClick'");
    target.fabContextLock = view;
    fabContextLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_context_unlock, "field 'fabContextUnlock' and method 'fabClick'");
    target.fabContextUnlock = view;
    fabContextUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_context_share, "field 'fabContextShare' and method 'fabClick'");
    target.fabContextShare = view;
    fabContextShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_context_report, "field 'fabContextReport' and method 'fabClick'");
    target.fabContextReport = view;
    fabContextReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MenuContextDialogActivity target = this.target;
    // Fails loudly rather than silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.fabContextHistory = null;
    target.fabContextRoute = null;
    target.fabContextSettings = null;
    target.fabContextPark = null;
    target.fabContextFirstTitle = null;
    target.imageFabFirst = null;
    target.fabContextLock = null;
    target.fabContextUnlock = null;
    target.fabContextShare = null;
    target.fabContextReport = null;

    // Listeners are removed so the views no longer reference the target through their closures.
    fabContextHistoryView.setOnClickListener(null);
    fabContextHistoryView = null;
    fabContextRouteView.setOnClickListener(null);
    fabContextRouteView = null;
    fabContextSettingsView.setOnClickListener(null);
    fabContextSettingsView = null;
    fabContextParkView.setOnClickListener(null);
    fabContextParkView = null;
    fabContextLockView.setOnClickListener(null);
    fabContextLockView = null;
    fabContextUnlockView.setOnClickListener(null);
    fabContextUnlockView = null;
    fabContextShareView.setOnClickListener(null);
    fabContextShareView = null;
    fabContextReportView.setOnClickListener(null);
    fabContextReportView = null;

    // The parent unbind runs last and clears the fields it bound.
    super.unbind();
  }
}
