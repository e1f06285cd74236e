/*
 * Connects RegisterDevicePhotoActivity's annotated fields to views found under a root view and
 * routes clicks to its handlers, then clears everything in unbind. Each view is looked up by id
 * and cast to its field's type; clickable views get a DebouncingOnClickListener that calls
 * clearProfileImage, registerTakePhotoButton or finishDeviceRegistration, passing on the clicked
 * view. Those clickable views are kept in this object's own fields so unbind can detach their
 * listeners after the activity's fields are null.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterDevicePhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterDevicePhotoActivity target;

  private View imageClearButtonView;

  private View profilePicView;

  private View imageLogoView;

  private View buttonNextView;

  @UiThread
  public RegisterDevicePhotoActivity_ViewBinding(RegisterDevicePhotoActivity target) {
    // With only the activity given, ids are searched under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterDevicePhotoActivity_ViewBinding(final RegisterDevicePhotoActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Every lookup here is required, so a missing id or wrong view type throws while binding
    // rather than leaving a null field.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.nameField, "field 'deviceName'", EditText.class);
    target.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    target.viewButtons = Utils.findRequiredView(source, R.id.viewButtons, "field 'viewButtons'");
    target.textWaiting = Utils.findRequiredViewAsType(source, R.id.textViewWait, "field 'textWaiting'", TextView.class);
    View view;
    // imageClearButton is stored as a plain View, since only its click and visibility are used.
    view = Utils.findRequiredView(source, R.id.imageClearButton, "field 'imageClearButton' and method 'clearProfileImage'");
    target.imageClearButton = view;
    imageClearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearProfileImage(p0);
      }
    });
    // imgLoad and imgLogo both call registerTakePhotoButton, so the picture and the placeholder
    // logo each open the cropper.
    view = Utils.findRequiredView(source, R.id.imgLoad, "field 'profilePic' and method 'registerTakePhotoButton'");
    target.profilePic = Utils.castView(view, R.id.imgLoad, "field 'profilePic'", CircleImageView.class);
    profilePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerTakePhotoButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgLogo, "field 'imageLogo' and method 'registerTakePhotoButton'");
    target.imageLogo = Utils.castView(view, R.id.imgLogo, "field 'imageLogo'", ImageView.class);
    imageLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerTakePhotoButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNext, "field 'buttonNext' and method 'finishDeviceRegistration'");
    target.buttonNext = Utils.castView(view, R.id.buttonNext, "field 'buttonNext'", Button.class);
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishDeviceRegistration(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterDevicePhotoActivity target = this.target;
    // A second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity no longer holds its views after unbinding.
    target.deviceName = null;
    target.viewProgress = null;
    target.viewButtons = null;
    target.textWaiting = null;
    target.imageClearButton = null;
    target.profilePic = null;
    target.imageLogo = null;
    target.buttonNext = null;

    // Listeners are removed through the saved view fields, since target's fields were just
    // cleared.
    imageClearButtonView.setOnClickListener(null);
    imageClearButtonView = null;
    profilePicView.setOnClickListener(null);
    profilePicView = null;
    imageLogoView.setOnClickListener(null);
    imageLogoView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;

    super.unbind();
  }
}
