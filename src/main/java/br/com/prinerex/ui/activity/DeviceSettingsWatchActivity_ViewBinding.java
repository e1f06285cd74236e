/*
 * Connects DeviceSettingsWatchActivity's annotated fields and click handlers to the views in its
 * layout. The constructor finds each view by id, stores it in the activity's field, and attaches a
 * click listener that calls the matching activity method. Views that carry a listener are also
 * kept in private fields so unbind can detach them. unbind reverses all of this: it clears the
 * activity's view fields, removes the listeners and drops its own references, and it may run only
 * once.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceSettingsWatchActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private DeviceSettingsWatchActivity target;

    /**
     * Views that received click listeners, kept so unbind can remove those listeners.
     */
    private View editDataNascimentoView;
    private View editSexoView;
    private View imgDeviceView;
    private View emptyProfileView;
    private View textTouchView;

    public DeviceSettingsWatchActivity_ViewBinding(DeviceSettingsWatchActivity target) {
        // When no root is given, views are searched in the activity window's decor view, which
        // holds the whole content.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceSettingsWatchActivity_ViewBinding(final DeviceSettingsWatchActivity target, View source) {
        super(target, source);

        this.target = target;

        // A required lookup fails at once, with a message naming the field, if the layout lacks
        // the id, so no field is left null.
        target.editPersonName = Utils.findRequiredViewAsType(source, R.id.editPersonName, "field 'editPersonName'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.editDataNascimento, "field 'editDataNascimento' and method 'editDataNascimentoOnClick'");
        target.editDataNascimento = Utils.castView(view, R.id.editDataNascimento, "field 'editDataNascimento'", EditText.class);
        editDataNascimentoView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap opens one date picker.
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
        // The photo, the empty placeholder and textTouch all route to imgDevice, so tapping any of
        // them opens the crop screen.
        view = Utils.findRequiredView(source, R.id.imgDevice, "field 'imageView' and method 'imgDevice'");
        target.imageView = Utils.castView(view, R.id.imgDevice, "field 'imageView'", CircleImageView.class);
        imgDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.imgDevice(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.emptyProfile, "field 'emptyProfile' and method 'imgDevice'");
        target.emptyProfile = Utils.castView(view, R.id.emptyProfile, "field 'emptyProfile'", ImageView.class);
        emptyProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.imgDevice(p0);
            }
        });
        // textTouch has no field in the activity; only its listener is bound.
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
        DeviceSettingsWatchActivity target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editPersonName = null;
        target.editDataNascimento = null;
        target.editSexo = null;
        target.editPeso = null;
        target.editAltura = null;
        target.editImei = null;
        target.editPhoneNumero = null;
        target.imageView = null;
        target.emptyProfile = null;

        // Removing the listeners stops these views from holding the activity through their
        // callbacks.
        editDataNascimentoView.setOnClickListener(null);
        editDataNascimentoView = null;
        editSexoView.setOnClickListener(null);
        editSexoView = null;
        imgDeviceView.setOnClickListener(null);
        imgDeviceView = null;
        emptyProfileView.setOnClickListener(null);
        emptyProfileView = null;
        textTouchView.setOnClickListener(null);
        textTouchView = null;

        // The base class then releases the bindings it made itself.
        super.unbind();
    }
}
