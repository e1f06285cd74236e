/*
 * Binds clicks on the requirePosition view to DeviceOfflineDialog.requirePositionClick through a
 * debouncing listener, with no fields assigned. unbind detaches the listener and throws if called
 * twice.
 */
package br.com.prinerex.ui.activity;

import android.view.View;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceOfflineDialog_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceOfflineDialog target;

  private View requirePositionView;

  public DeviceOfflineDialog_ViewBinding(DeviceOfflineDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceOfflineDialog_ViewBinding(final DeviceOfflineDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing view fails here with a message naming the handler method.
    view = Utils.findRequiredView(source, R.id.requirePosition, "method 'requirePositionClick'");
    requirePositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through to the handler unchanged.
        target.requirePositionClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second unbind, before the listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    requirePositionView.setOnClickListener(null);
    requirePositionView = null;

    super.unbind();
  }
}
