/*
 * Binds views from the activity's layout to fields of ObdMainActivity, wires four click handlers,
 * and undoes both on unbind. The constructor looks up each id under a root view, casts it to the
 * field's type and stores it on the target. For the four clickable views it also keeps its own
 * reference, so unbind can detach each listener later. Every lookup is required, so the layout
 * holding all these ids must already be under the root view when the constructor runs. unbind may
 * run only once; after that the binding holds no target.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ObdMainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields this binding fills. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private ObdMainActivity target;

  /**
   * Views that were given click listeners, kept so unbind can clear each listener. For
   * viewNotification this is the only reference, because the target has no field for it.
   */
  private View userImgView;
  private View parkImageView;
  private View arrowLayoutView;
  private View viewNotificationView;

  public ObdMainActivity_ViewBinding(ObdMainActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ObdMainActivity_ViewBinding(final ObdMainActivity target, View source) {
    // The base class binding runs first, with the same target and root, before this class binds
    // its own fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // The quoted text names the field in that error.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bottomBar'", BottomNavigationView.class);
    target.secondToolbar = Utils.findRequiredViewAsType(source, R.id.secondToolbar, "field 'secondToolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbarAux = Utils.findRequiredViewAsType(source, R.id.toolbarAux, "field 'toolbarAux'", LinearLayout.class);
    target.toolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbarImage, "field 'toolbarImage'", ImageView.class);
    target.bottomView = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomView'");
    // Clickable views are looked up once as a plain View and then cast for the field, so the same
    // object gets both the field value and the listener.
    view = Utils.findRequiredView(source, R.id.userImg, "field 'userImg' and method 'userImgClick'");
    target.userImg = Utils.castView(view, R.id.userImg, "field 'userImg'", CircleImageView.class);
    userImgView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // does not run userImgClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userImgClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.firstImage = Utils.findRequiredViewAsType(source, R.id.firstImage, "field 'firstImage'", ImageView.class);
    target.secondImage = Utils.findRequiredViewAsType(source, R.id.secondImage, "field 'secondImage'", ImageView.class);
    target.menuArrow = Utils.findRequiredViewAsType(source, R.id.menuArrow, "field 'menuArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.parkImage, "field 'parkImage' and method 'parkClick'");
    target.parkImage = Utils.castView(view, R.id.parkImage, "field 'parkImage'", ImageView.class);
    parkImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parkClick();
      }
    });
    // The field expandableLayout takes id expandable_layout, while expandableLayoutArrow below
    // takes id expandableLayout. The two ids differ only in spelling, so check which one a layout
    // change affects.
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    target.menuLayout2 = Utils.findRequiredViewAsType(source, R.id.menuLayout2, "field 'menuLayout2'", LinearLayout.class);
    target.menuLayout1 = Utils.findRequiredViewAsType(source, R.id.menuLayout1, "field 'menuLayout1'", LinearLayout.class);
    target.menuLayout3 = Utils.findRequiredViewAsType(source, R.id.menuLayout3, "field 'menuLayout3'", LinearLayout.class);
    target.menuLayout4 = Utils.findRequiredViewAsType(source, R.id.menuLayout4, "field 'menuLayout4'", LinearLayout.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.imageMenu2, "field 'image2'", ImageView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.imageMenu1, "field 'image1'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.imageMenu3, "field 'image3'", ImageView.class);
    target.image4 = Utils.findRequiredViewAsType(source, R.id.imageMenu4, "field 'image4'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.titleMenu1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.titleMenu2, "field 'title2'", TextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.titleMenu3, "field 'title3'", TextView.class);
    target.title4 = Utils.findRequiredViewAsType(source, R.id.titleMenu4, "field 'title4'", TextView.class);
    target.topLayout = Utils.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.expandableLayoutArrow = Utils.findRequiredView(source, R.id.expandableLayout, "field 'expandableLayoutArrow'");
    view = Utils.findRequiredView(source, R.id.arrowLayout, "field 'arrowLayout' and method 'arrowLayoutClick'");
    // arrowLayout is stored as a plain View, so no cast is done before assigning it.
    target.arrowLayout = view;
    arrowLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrowLayoutClick();
      }
    });
    target.devicesLayout = Utils.findRequiredViewAsType(source, R.id.devicesLayout, "field 'devicesLayout'", RelativeLayout.class);
    target.textNotification = Utils.findRequiredViewAsType(source, R.id.textNotification, "field 'textNotification'", TextView.class);
    target.devicesLayoutTitle = Utils.findRequiredViewAsType(source, R.id.devicesLayoutTitle, "field 'devicesLayoutTitle'", RelativeLayout.class);
    target.deviceCarousel1 = Utils.findRequiredViewAsType(source, R.id.deviceCarousel1, "field 'deviceCarousel1'", RelativeLayout.class);
    target.deviceCarousel2 = Utils.findRequiredViewAsType(source, R.id.deviceCarousel2, "field 'deviceCarousel2'", RelativeLayout.class);
    target.deviceCarousel3 = Utils.findRequiredViewAsType(source, R.id.deviceCarousel3, "field 'deviceCarousel3'", RelativeLayout.class);
    target.deviceCarousel4 = Utils.findRequiredViewAsType(source, R.id.deviceCarousel4, "field 'deviceCarousel4'", RelativeLayout.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    target.devicePosition = Utils.findRequiredViewAsType(source, R.id.devicePosition, "field 'devicePosition'", TextView.class);
    target.deviceBattery1 = Utils.findRequiredViewAsType(source, R.id.deviceBattery1, "field 'deviceBattery1'", ImageView.class);
    // Ids deviceBattery2 to deviceBattery4 fill the fields carBattery2 to carBattery4, while
    // deviceBattery1 fills deviceBattery1. Keep this mapping in mind when renaming either side.
    target.carBattery2 = Utils.findRequiredViewAsType(source, R.id.deviceBattery2, "field 'carBattery2'", ImageView.class);
    target.carBattery3 = Utils.findRequiredViewAsType(source, R.id.deviceBattery3, "field 'carBattery3'", ImageView.class);
    target.carBattery4 = Utils.findRequiredViewAsType(source, R.id.deviceBattery4, "field 'carBattery4'", ImageView.class);
    target.device1 = Utils.findRequiredViewAsType(source, R.id.device1, "field 'device1'", CircleImageView.class);
    target.device2 = Utils.findRequiredViewAsType(source, R.id.device2, "field 'device2'", CircleImageView.class);
    target.device3 = Utils.findRequiredViewAsType(source, R.id.device3, "field 'device3'", CircleImageView.class);
    target.device4 = Utils.findRequiredViewAsType(source, R.id.device4, "field 'device4'", CircleImageView.class);
    // viewNotification only gets a listener and has no field on the target. Unlike the other three
    // handlers, its handler receives the clicked view.
    view = Utils.findRequiredView(source, R.id.viewNotification, "method 'viewNotificationClick'");
    viewNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewNotificationClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ObdMainActivity target = this.target;
    // target serves as the bound flag. Once it has been cleared, a repeated unbind fails here
    // instead of running again over fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views. Any use of them after
    // unbind then fails with a NullPointerException instead of acting on views that no longer
    // belong to the activity.
    target.bottomBar = null;
    target.secondToolbar = null;
    target.toolbarTitle = null;
    target.toolbarAux = null;
    target.toolbarImage = null;
    target.bottomView = null;
    target.userImg = null;
    target.toolbar = null;
    target.firstImage = null;
    target.secondImage = null;
    target.menuArrow = null;
    target.parkImage = null;
    target.expandableLayout = null;
    target.menuLayout2 = null;
    target.menuLayout1 = null;
    target.menuLayout3 = null;
    target.menuLayout4 = null;
    target.image2 = null;
    target.image1 = null;
    target.image3 = null;
    target.image4 = null;
    target.title1 = null;
    target.title2 = null;
    target.title3 = null;
    target.title4 = null;
    target.topLayout = null;
    target.expandableLayoutArrow = null;
    target.arrowLayout = null;
    target.devicesLayout = null;
    target.textNotification = null;
    target.devicesLayoutTitle = null;
    target.deviceCarousel1 = null;
    target.deviceCarousel2 = null;
    target.deviceCarousel3 = null;
    target.deviceCarousel4 = null;
    target.deviceName = null;
    target.devicePosition = null;
    target.deviceBattery1 = null;
    target.carBattery2 = null;
    target.carBattery3 = null;
    target.carBattery4 = null;
    target.device1 = null;
    target.device2 = null;
    target.device3 = null;
    target.device4 = null;

    // The anonymous listeners capture target, so they are removed from the kept views; otherwise a
    // later click would still call into the activity.
    userImgView.setOnClickListener(null);
    userImgView = null;
    parkImageView.setOnClickListener(null);
    parkImageView = null;
    arrowLayoutView.setOnClickListener(null);
    arrowLayoutView = null;
    viewNotificationView.setOnClickListener(null);
    viewNotificationView = null;

    // Base class cleanup runs last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
