/*
 * Wires DeviceIntervalActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each view by id and casts it to the field's type, failing with a message
 * that names the field when a view is missing or has the wrong type. The three radios get
 * debouncing listeners that forward to onClickBtnInterval. unbind clears those fields and
 * listeners, then lets the base binding clear its own; a second call throws.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceIntervalActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private DeviceIntervalActivity target;

  /**
   * Radio views are kept so unbind can detach their listeners.
   */
  private View radio1View;

  private View radio2View;

  private View radio3View;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public DeviceIntervalActivity_ViewBinding(DeviceIntervalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceIntervalActivity_ViewBinding(final DeviceIntervalActivity target, View source) {
    // Base bindings are set up first, before this class's fields.
    super(target, source);

    this.target = target;

    target.radioGroupInterval = Utils.findRequiredViewAsType(source, R.id.radioGroupInterval, "field 'radioGroupInterval'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.radio1, "field 'radio1' and method 'onClickBtnInterval'");
    target.radio1 = Utils.castView(view, R.id.radio1, "field 'radio1'", RadioButton.class);
    radio1View = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a RadioButton before it reaches the handler,
        // which switches on its id.
        target.onClickBtnInterval(Utils.castParam(p0, "doClick", 0, "onClickBtnInterval", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio2, "field 'radio2' and method 'onClickBtnInterval'");
    target.radio2 = Utils.castView(view, R.id.radio2, "field 'radio2'", RadioButton.class);
    radio2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnInterval(Utils.castParam(p0, "doClick", 0, "onClickBtnInterval", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio3, "field 'radio3' and method 'onClickBtnInterval'");
    target.radio3 = Utils.castView(view, R.id.radio3, "field 'radio3'", RadioButton.class);
    radio3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnInterval(Utils.castParam(p0, "doClick", 0, "onClickBtnInterval", 0, RadioButton.class));
      }
    });
    target.imageDevice = Utils.findRequiredViewAsType(source, R.id.imageDevice, "field 'imageDevice'", CircleImageView.class);
    target.textDeviceName = Utils.findRequiredViewAsType(source, R.id.textDeviceName, "field 'textDeviceName'", TextView.class);
    target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'loadingPanel'", RelativeLayout.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
    target.layoutRadio = Utils.findRequiredViewAsType(source, R.id.layoutRadio, "field 'layoutRadio'", RelativeLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textTitle2 = Utils.findRequiredViewAsType(source, R.id.textTitle2, "field 'textTitle2'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceIntervalActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupInterval = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radio3 = null;
    target.imageDevice = null;
    target.textDeviceName = null;
    target.loadingPanel = null;
    target.loadingText = null;
    target.layoutRadio = null;
    target.textTitle = null;
    target.textTitle2 = null;

    // Clearing the listener drops the view's reference to the activity through the anonymous
    // listener.
    radio1View.setOnClickListener(null);
    radio1View = null;
    radio2View.setOnClickListener(null);
    radio2View = null;
    radio3View.setOnClickListener(null);
    radio3View = null;

    // Base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
