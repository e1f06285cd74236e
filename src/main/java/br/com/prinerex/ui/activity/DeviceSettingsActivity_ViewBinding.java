/*
 * Connects the view fields of DeviceSettingsActivity to the views in its layout and sends their
 * clicks to the activity's handler methods. The constructor runs the base binding first. It then
 * looks up each required view under source, casts it where the field needs a narrower type and
 * stores it in the target's field. For each clickable view it keeps a private reference and
 * installs a DebouncingOnClickListener that calls the matching target method. unbind undoes this:
 * it clears the target fields, detaches every listener, drops the references and then calls the
 * base unbind. It may run only once per binding.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity, kept until unbind; null means the bindings were already cleared, which is
   * what unbind checks.
   */
  private DeviceSettingsActivity target;

  /**
   * Views that carry click listeners are kept in these private fields so unbind can detach the
   * listeners later. The last one is the only reference to its view, because that view has no
   * field on the activity.
   */
  private View editDataNascimentoView;

  private View editSexoView;

  private View radio1View;

  private View radio2View;

  private View radio3View;

  private View remotionOnOffView;

  private View imgDeviceView;

  private View emptyProfileView;

  private View linearButtonSpeedAlertView;

  private View linearButtonTurnOffView;

  private View removeWatchView;

  private View textTouchView;

  public DeviceSettingsActivity_ViewBinding(DeviceSettingsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // in place; any id that cannot be found makes the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingsActivity_ViewBinding(final DeviceSettingsActivity target, View source) {
    // The base class binds its own fields from the same root before this class binds the ones
    // below.
    super(target, source);

    this.target = target;

    // findRequiredView returns a plain View with no cast; the description string only feeds the
    // error message if the id is absent.
    target.layoutPerson = Utils.findRequiredView(source, R.id.layoutPerson, "field 'layoutPerson'");
    target.editPersonName = Utils.findRequiredViewAsType(source, R.id.editPersonName, "field 'editPersonName'", EditText.class);

    // A single local is reused for every view that is both a field and a click target, before it
    // is copied into its private reference.
    View view;
    view = Utils.findRequiredView(source, R.id.editDataNascimento, "field 'editDataNascimento' and method 'editDataNascimentoOnClick'");
    // castView checks the found view against EditText and throws, naming the field, if the layout
    // declares another type.
    target.editDataNascimento = Utils.castView(view, R.id.editDataNascimento, "field 'editDataNascimento'", EditText.class);
    editDataNascimentoView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDataNascimentoOnClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.editSexo, "field 'editSexo' and method 'editSexoOnClick'");
    target.editSexo = Utils.castView(view, R.id.editSexo, "field 'editSexo'", EditText.class);
    editSexoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editSexoOnClick(p0);
      }
    });

    target.editPeso = Utils.findRequiredViewAsType(source, R.id.editPeso, "field 'editPeso'", EditText.class);
    target.editAltura = Utils.findRequiredViewAsType(source, R.id.editAltura, "field 'editAltura'", EditText.class);
    target.editImei = Utils.findRequiredViewAsType(source, R.id.editIMEI, "field 'editImei'", EditText.class);
    target.editPhoneNumero = Utils.findRequiredViewAsType(source, R.id.editPhoneNumero, "field 'editPhoneNumero'", EditText.class);
    target.radioGroupInterval = Utils.findRequiredViewAsType(source, R.id.radioGroupInterval, "field 'radioGroupInterval'", RadioGroup.class);

    // radio1, radio2 and radio3 all call onClickBtnInterval, so the handler must tell them apart
    // by the button it receives.
    view = Utils.findRequiredView(source, R.id.radio1, "field 'radio1' and method 'onClickBtnInterval'");
    target.radio1 = Utils.castView(view, R.id.radio1, "field 'radio1'", RadioButton.class);
    radio1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View into the RadioButton that onClickBtnInterval expects.
        // The method names and the zero indexes (listener parameter 0, handler parameter 0) are
        // used only in the message if the cast fails.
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

    // Bound as a plain View with no cast and no listener.
    target.toggleRemotion = Utils.findRequiredView(source, R.id.toggle_remotion, "field 'toggleRemotion'");

    view = Utils.findRequiredView(source, R.id.remotionOnOff, "field 'remotionOnOff' and method 'remotionOnOffClick'");
    target.remotionOnOff = Utils.castView(view, R.id.remotionOnOff, "field 'remotionOnOff'", Switch.class);
    remotionOnOffView = view;
    // remotionOnOffClick takes no argument, so the clicked Switch is not passed on; the handler
    // has to read it through the remotionOnOff field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remotionOnOffClick();
      }
    });

    target.layoutCar = Utils.findRequiredView(source, R.id.layoutCar, "field 'layoutCar'");
    target.editCarName = Utils.findRequiredViewAsType(source, R.id.editCarName, "field 'editCarName'", EditText.class);
    target.editManufacture = Utils.findRequiredViewAsType(source, R.id.editManufacture, "field 'editManufacture'", EditText.class);
    target.editYear = Utils.findRequiredViewAsType(source, R.id.editYear, "field 'editYear'", EditText.class);
    target.editLicensePlate = Utils.findRequiredViewAsType(source, R.id.editLicensePlate, "field 'editLicensePlate'", EditText.class);
    target.editColor = Utils.findRequiredViewAsType(source, R.id.editColor, "field 'editColor'", EditText.class);

    // The field is named imageView although the id is imgDevice; the description string uses the
    // field name so errors point to the Java side.
    view = Utils.findRequiredView(source, R.id.imgDevice, "field 'imageView' and method 'imgDevice'");
    target.imageView = Utils.castView(view, R.id.imgDevice, "field 'imageView'", CircleImageView.class);
    imgDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDevice(p0);
      }
    });

    // imgDevice, emptyProfile and textTouch all call the same imgDevice handler, so a tap on the
    // photo, on its placeholder or on the text opens the same action.
    view = Utils.findRequiredView(source, R.id.emptyProfile, "field 'emptyProfile' and method 'imgDevice'");
    target.emptyProfile = Utils.castView(view, R.id.emptyProfile, "field 'emptyProfile'", ImageView.class);
    emptyProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDevice(p0);
      }
    });

    target.editImeiCar = Utils.findRequiredViewAsType(source, R.id.editIMEICar, "field 'editImeiCar'", EditText.class);
    target.editPhoneNumeroCar = Utils.findRequiredViewAsType(source, R.id.editPhoneNumeroCar, "field 'editPhoneNumeroCar'", EditText.class);

    view = Utils.findRequiredView(source, R.id.linearButtonSpeedAlert, "field 'linearButtonSpeedAlert' and method 'buttonSpeedAlert'");
    // Stored without a cast because the field is typed as View.
    target.linearButtonSpeedAlert = view;
    linearButtonSpeedAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonSpeedAlert(p0);
      }
    });

    // The id removeWatch binds the field removeWatchButton; its handler ignores which view was
    // clicked.
    view = Utils.findRequiredView(source, R.id.removeWatch, "field 'removeWatchButton' and method 'removeWatchClick'");
    target.removeWatchButton = view;
    removeWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeWatchClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.linearButtonTurnOff, "field 'linearButtonTurnOff' and method 'buttonTurnOff'");
    target.linearButtonTurnOff = view;
    linearButtonTurnOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonTurnOff(p0);
      }
    });

    // Only a click is bound here: the view gets no activity field, so only the private reference
    // below keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.textTouch, "method 'imgDevice'");
    textTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDevice(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local so the field can be nulled first while the lines below still
    // reach the activity.
    DeviceSettingsActivity target = this.target;
    // A second unbind, or one after the fields were cleared, throws instead of failing on null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no bound views, and any code that later reads these fields
    // gets null.
    target.layoutPerson = null;
    target.editPersonName = null;
    target.editDataNascimento = null;
    target.editSexo = null;
    target.editPeso = null;
    target.editAltura = null;
    target.editImei = null;
    target.editPhoneNumero = null;
    target.radioGroupInterval = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radio3 = null;
    target.toggleRemotion = null;
    target.remotionOnOff = null;
    target.layoutCar = null;
    target.editCarName = null;
    target.editManufacture = null;
    target.editYear = null;
    target.editLicensePlate = null;
    target.editColor = null;
    target.imageView = null;
    target.emptyProfile = null;
    target.editImeiCar = null;
    target.editPhoneNumeroCar = null;
    target.linearButtonSpeedAlert = null;
    target.removeWatchButton = null;
    target.linearButtonTurnOff = null;

    // Each listener captures target, so removing the listeners stops the views from keeping the
    // activity reachable through them.
    editDataNascimentoView.setOnClickListener(null);
    editDataNascimentoView = null;
    editSexoView.setOnClickListener(null);
    editSexoView = null;
    radio1View.setOnClickListener(null);
    radio1View = null;
    radio2View.setOnClickListener(null);
    radio2View = null;
    radio3View.setOnClickListener(null);
    radio3View = null;
    remotionOnOffView.setOnClickListener(null);
    remotionOnOffView = null;
    imgDeviceView.setOnClickListener(null);
    imgDeviceView = null;
    emptyProfileView.setOnClickListener(null);
    emptyProfileView = null;
    linearButtonSpeedAlertView.setOnClickListener(null);
    linearButtonSpeedAlertView = null;
    removeWatchView.setOnClickListener(null);
    removeWatchView = null;
    linearButtonTurnOffView.setOnClickListener(null);
    linearButtonTurnOffView = null;
    textTouchView.setOnClickListener(null);
    textTouchView = null;

    // The base unbind runs last, the reverse of the constructor, where the base binding ran first.
    super.unbind();
  }
}
