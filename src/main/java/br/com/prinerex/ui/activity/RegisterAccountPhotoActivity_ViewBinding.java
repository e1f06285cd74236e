/*
 * Binds RegisterAccountPhotoActivity's views and click handlers under a root view: imgLogo and
 * imgLoad both call registerTakePhotoButton, imageClearButton calls imageRemoveClick and btnFinish
 * calls finishButtonClick. Each clickable view is also kept in its own field so unbind can detach
 * its listener after the activity's fields are cleared. Every lookup is required, so a layout
 * missing any of these ids fails while the binding is built. unbind may run once; the cleared
 * target makes a second call throw.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterAccountPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
    private RegisterAccountPhotoActivity target;
    /**
     * One field per clickable view, holding the reference unbind needs to remove that view's
     * listener.
     */
    private View imageLogoView;
    private View imageLoadView;
    private View imageClearView;
    private View btnFinishView;

    public RegisterAccountPhotoActivity_ViewBinding(RegisterAccountPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterAccountPhotoActivity_ViewBinding(final RegisterAccountPhotoActivity target, View source) {
        super(target, source);

        this.target = target;

        // A single lookup serves both the field and the click method, and the description names
        // both in the error raised for a missing view.
        View view = Utils.findRequiredView(source, R.id.imgLogo, "field 'imageView' and method 'registerTakePhotoButton'");
        target.imageView = Utils.castView(view, R.id.imgLogo, "field 'imageView'", ImageView.class);

        imageLogoView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerTakePhotoButton(p0);
            }
        });

        // Same handler as imgLogo, so tapping the placeholder or the preview both start cropping
        // again.
        view = Utils.findRequiredView(source, R.id.imgLoad, "field 'imageViewLoad' and method 'registerTakePhotoButton'");
        target.imageViewLoad = Utils.castView(view, R.id.imgLoad, "field 'imageViewLoad'", CircleImageView.class);

        imageLoadView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerTakePhotoButton(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.imageClearButton, "field 'imageRemove' and method 'imageRemoveClick'");
        target.imageRemove = Utils.castView(view, R.id.imageClearButton, "field 'imageRemove'", ImageButton.class);

        imageClearView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.imageRemoveClick(p0);
            }
        });

        // The finish button is bound as a field too because onActivityResult changes its
        // visibility.
        view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'finishButtonClick'");
        target.btnFinish = Utils.castView(view, R.id.btnFinish, "field 'btnFinish'", Button.class);

        btnFinishView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishButtonClick(p0);
            }
        });

        // These views are looked up without click handlers because the activity only changes their
        // visibility or text.
        target.labelNotNow = Utils.findRequiredViewAsType(source, R.id.labelNotNow, "field 'labelNotNow'", TextView.class);
        target.viewFields = Utils.findRequiredView(source, R.id.viewFields, "field 'viewFields'");
        target.viewProgress = Utils.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
        target.textWaiting = Utils.findRequiredViewAsType(source, R.id.textViewWait, "field 'textWaiting'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterAccountPhotoActivity target = this.target;

        // Because target is nulled just below, a second unbind throws here.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.imageView = null;
        target.imageViewLoad = null;
        target.imageRemove = null;
        target.btnFinish = null;
        target.labelNotNow = null;
        target.viewFields = null;
        target.viewProgress = null;
        target.textWaiting = null;

        // Removing each listener drops that listener's reference to the activity before the view
        // field is cleared.
        imageLogoView.setOnClickListener(null);
        imageLogoView = null;

        imageLoadView.setOnClickListener(null);
        imageLoadView = null;

        imageClearView.setOnClickListener(null);
        imageClearView = null;

        btnFinishView.setOnClickListener(null);
        btnFinishView = null;

        // The base binding is unbound last, after this class has cleared everything it set.
        super.unbind();
    }
}
