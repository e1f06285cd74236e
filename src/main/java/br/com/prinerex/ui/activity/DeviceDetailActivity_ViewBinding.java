/*
 * Finds every view the device detail screen needs in the source view, stores each in the
 * activity's fields and attaches debounced click listeners that forward to the activity's
 * handlers. Each clickable view is also kept in a private field of this binding, so unbind can
 * detach its listener later. Every lookup is required, so the layout must already hold all these
 * ids when the constructor runs. unbind clears the activity fields, then the listeners, then
 * defers to the base binding, and may run only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the device detail screen: the device pager, the five round buttons (all routed to
 * fabOptionsClick), the status text, the bell and the my-location button.
 */
public class DeviceDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; it doubles as the guard against a second unbind.
   */
  private DeviceDetailActivity target;

  /**
   * Kept only so unbind can clear this button's listener after the activity's own field has been
   * nulled.
   */
  private View fabRightView;

  private View fabLeftView;

  private View fabLeftHistoryView;

  private View fabCenterView;

  private View fabRightRouteView;

  private View textDeviceStatusView;

  private View viewNotificationView;

  private View viewMyLocationView;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole window.
   */
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDetailActivity_ViewBinding(final DeviceDetailActivity target, View source) {
    // The base binding runs first; this class then fills the detail screen's own fields.
    super(target, source);
    this.target = target;

    // Reused for each clickable view to hold the found view between the lookup, the typed cast and
    // the listener.
    View view;
    target.linearDevice = Utils.findRequiredViewAsType(source, R.id.linearDevice, "field 'linearDevice'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // mainView is stored as a plain View, with no type cast.
    target.mainView = Utils.findRequiredView(source, R.id.mainView, "field 'mainView'");
    // The five round buttons share one handler, which switches on the clicked view's id.
    DebouncingOnClickListener fabListener = new DebouncingOnClickListener() {
      // doClick runs only for the clicks the debouncing base class lets through.
      @Override
      public void doClick(View p0) {
        // The same listener instance is set on all five buttons, so this one call serves all of
        // them.
        target.fabOptionsClick(p0);
      }
    };
    // The lookup message names both the field and the handler, so a missing id reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.menu_fab_right, "field 'fabRight' and method 'fabOptionsClick'");
    // castView checks that the found view is an ImageView before it is stored.
    target.fabRight = Utils.castView(view, R.id.menu_fab_right, "field 'fabRight'", ImageView.class);
    fabRightView = view;
    view.setOnClickListener(fabListener);
    view = Utils.findRequiredView(source, R.id.menu_fab_left, "field 'fabLeft' and method 'fabOptionsClick'");
    target.fabLeft = Utils.castView(view, R.id.menu_fab_left, "field 'fabLeft'", ImageView.class);
    fabLeftView = view;
    view.setOnClickListener(fabListener);
    view = Utils.findRequiredView(source, R.id.menu_fab_left_history, "field 'fabLeftHistory' and method 'fabOptionsClick'");
    target.fabLeftHistory = Utils.castView(view, R.id.menu_fab_left_history, "field 'fabLeftHistory'", ImageView.class);
    fabLeftHistoryView = view;
    view.setOnClickListener(fabListener);
    view = Utils.findRequiredView(source, R.id.menu_fab_center, "field 'fabCenter' and method 'fabOptionsClick'");
    target.fabCenter = Utils.castView(view, R.id.menu_fab_center, "field 'fabCenter'", ImageView.class);
    fabCenterView = view;
    view.setOnClickListener(fabListener);
    view = Utils.findRequiredView(source, R.id.menu_fab_right_route, "field 'fabRightRoute' and method 'fabOptionsClick'");
    target.fabRightRoute = Utils.castView(view, R.id.menu_fab_right_route, "field 'fabRightRoute'", ImageView.class);
    fabRightRouteView = view;
    view.setOnClickListener(fabListener);
    // The status text gets its own listener, routed to textStatusClick rather than to the shared
    // button handler.
    view = Utils.findRequiredView(source, R.id.textDeviceStatus, "field 'textDeviceStatus' and method 'textStatusClick'");
    target.textDeviceStatus = Utils.castView(view, R.id.textDeviceStatus, "field 'textDeviceStatus'", TextView.class);
    textDeviceStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textStatusClick(p0);
      }
    });
    // viewNotification is kept as a plain View; its counter text is bound separately to
    // textNotification below.
    view = Utils.findRequiredView(source, R.id.viewNotification, "field 'viewNotification' and method 'viewNotificationClick'");
    target.viewNotification = view;
    viewNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewNotificationClick(p0);
      }
    });
    target.textNotification = Utils.findRequiredViewAsType(source, R.id.textNotification, "field 'textNotification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewMyLocation, "field 'viewMyLocation' and method 'viewMyLocationClick'");
    target.viewMyLocation = view;
    viewMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyLocationClick(p0);
      }
    });
    // The remaining views have no click binding, so they need no private field for unbind.
    target.viewPagerCountDots = Utils.findRequiredViewAsType(source, R.id.viewPagerCountDots, "field 'viewPagerCountDots'", LinearLayout.class);
    target.satellite = Utils.findRequiredViewAsType(source, R.id.map_satellite, "field 'satellite'", ImageView.class);
    target.traffic = Utils.findRequiredViewAsType(source, R.id.map_traffic, "field 'traffic'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceDetailActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind hit the check above.
    this.target = null;

    target.linearDevice = null;
    target.viewPager = null;
    target.mainView = null;
    target.fabRight = null;
    target.fabLeft = null;
    target.fabLeftHistory = null;
    target.fabCenter = null;
    target.fabRightRoute = null;
    target.textDeviceStatus = null;
    target.viewNotification = null;
    target.textNotification = null;
    target.viewMyLocation = null;
    target.viewPagerCountDots = null;
    target.satellite = null;
    target.traffic = null;
    target.title = null;

    // Each listener captured the activity, so detaching it drops the reference from the view back
    // to the activity.
    fabRightView.setOnClickListener(null);
    fabRightView = null;
    fabLeftView.setOnClickListener(null);
    fabLeftView = null;
    fabLeftHistoryView.setOnClickListener(null);
    fabLeftHistoryView = null;
    fabCenterView.setOnClickListener(null);
    fabCenterView = null;
    fabRightRouteView.setOnClickListener(null);
    fabRightRouteView = null;
    textDeviceStatusView.setOnClickListener(null);
    textDeviceStatusView = null;
    viewNotificationView.setOnClickListener(null);
    viewNotificationView = null;
    viewMyLocationView.setOnClickListener(null);
    viewMyLocationView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
