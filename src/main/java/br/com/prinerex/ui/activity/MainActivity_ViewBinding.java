/*
 * Wires MainActivity's views into its fields after the base activity's bindings, and forwards taps
 * on the notification view to the activity. The constructor calls the parent binding first, then
 * looks each view up by id in the source view. unbind reverses this: it clears the fields and the
 * click listener, then hands over to the parent's unbind. The notification view is also kept in
 * its own field, so its listener can still be removed after target's field has been cleared.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

/**
 * Binds MainActivity's drawer, toolbar and notification bell, and routes bell taps to
 * viewNotificationClick.
 */
public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  private View viewNotificationView;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, the search root is the activity's window decor view, so the layout
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textNotification = Utils.findRequiredViewAsType(source, R.id.textNotification, "field 'textNotification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewNotification, "field 'viewNotification' and method 'viewNotificationClick'");
    target.viewNotification = view;
    viewNotificationView = view;
    // The DebouncingOnClickListener drops further taps until the main thread has run again, so a
    // fast double tap reaches viewNotificationClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewNotificationClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.textAppVersion = Utils.findRequiredViewAsType(source, R.id.textAppVersion, "field 'textAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.coordinatorLayout = null;
    target.navigationView = null;
    target.toolbar = null;
    target.textNotification = null;
    target.viewNotification = null;
    target.title = null;
    target.textAppVersion = null;

    viewNotificationView.setOnClickListener(null);
    viewNotificationView = null;

    super.unbind();
  }
}
