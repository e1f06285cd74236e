/*
 * Connects DeviceSpeedAlertSettingsActivity to its layout with ButterKnife. The constructor looks
 * up the four display views and assigns them to the activity's fields. It also attaches a
 * debounced click listener to each speed button, and every listener forwards to
 * onClickSpeedButton. unbind reverses all of this and can run only once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceSpeedAlertSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceSpeedAlertSettingsActivity target;

  private View btnSpeed60View;
  private View btnSpeed80View;
  private View btnSpeed100View;
  private View btnSpeed120View;

  public DeviceSpeedAlertSettingsActivity_ViewBinding(DeviceSpeedAlertSettingsActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSpeedAlertSettingsActivity_ViewBinding(final DeviceSpeedAlertSettingsActivity target,
      View source) {
    // The base binding runs first and binds the views declared in the base activity.
    super(target, source);

    this.target = target;

    View view;
    // A missing view or one of the wrong type causes an exception here, so the layout must contain
    // each id with the matching class.
    target.imageDevice = Utils.findRequiredViewAsType(source, R.id.imageDevice, "field 'imageDevice'", CircleImageView.class);
    target.textDeviceName = Utils.findRequiredViewAsType(source, R.id.textDeviceName, "field 'textDeviceName'", TextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.mSwitch, "field 'mSwitch'", SwitchCompat.class);
    target.imageSpeedometer = Utils.findRequiredViewAsType(source, R.id.imageSpeedometer, "field 'imageSpeedometer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSpeed60, "method 'onClickSpeedButton'");
    // The button view is kept so unbind can remove its listener later.
    btnSpeed60View = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // calls onClickSpeedButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpeedButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSpeed80, "method 'onClickSpeedButton'");
    btnSpeed80View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpeedButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSpeed100, "method 'onClickSpeedButton'");
    btnSpeed100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpeedButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSpeed120, "method 'onClickSpeedButton'");
    btnSpeed120View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpeedButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSpeedAlertSettingsActivity target = this.target;
    // A second unbind fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageDevice = null;
    target.textDeviceName = null;
    target.mSwitch = null;
    target.imageSpeedometer = null;

    // Listeners are removed before the references are dropped, so the buttons no longer point back
    // to the activity.
    btnSpeed60View.setOnClickListener(null);
    btnSpeed60View = null;
    btnSpeed80View.setOnClickListener(null);
    btnSpeed80View = null;
    btnSpeed100View.setOnClickListener(null);
    btnSpeed100View = null;
    btnSpeed120View.setOnClickListener(null);
    btnSpeed120View = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
