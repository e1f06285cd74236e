/*
 * Lets a newly registered user crop and upload a profile photo or skip it, then sends them to the
 * login screen. A tap on either image opens ImageCropActivity for a result. onActivityResult
 * stores the returned file in fileSaved and shows the preview. finishButtonClick uploads fileSaved
 * through the presenter or, when it is null, asks before skipping to registerAccountOk with a null
 * id. BeginWork and EndWork bus events toggle between the form and the progress view.
 */
package br.com.prinerex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.LoginImpl;
import br.com.prinerex.presenter.RegisterAccountPhotoPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.RegisterAccountView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class RegisterAccountPhotoActivity extends BaseActivity implements RegisterAccountView {
    /**
     * Request code that ties onActivityResult back to the crop activity started in
     * registerTakePhotoButton.
     */
    private final static int ACTIVITY_CROP_RESULT = 9090;

    /**
     * Read from preferences in initializeUI and passed as a string with the upload.
     */
    private Long userId;

    @BindView(R.id.viewFields)
    View viewFields;
    @BindView(R.id.viewProgress)
    View viewProgress;

    @BindView(R.id.imgLogo)
    ImageView imageView;
    @BindView(R.id.imgLoad)
    CircleImageView imageViewLoad;
    @BindView(R.id.imageClearButton)
    ImageButton imageRemove;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.labelNotNow)
    TextView labelNotNow;
    @BindView(R.id.textViewWait)
    TextView textWaiting;

    /**
     * Cropped image waiting for upload; null means no photo, which makes finishButtonClick ask
     * before skipping.
     */
    private File fileSaved = null;

    private RegisterAccountPhotoPresenter registerAccountPhotoPresenter;
    private LoginImpl loginImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerAccountPhotoPresenter = new RegisterAccountPhotoPresenter(this);
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which overrides the inherited connectMqttOnResume flag for
        // this screen.
        connectMqttOnResume = false;
    }

    @Override
    public void initializeUI() {
        userId = PreferenceManagement.getInstance(this).getUserId();
        textWaiting.setText("Enviando foto de perfil...");

        showFormView();
    }

    private void showFormView() {
        viewFields.setVisibility(View.VISIBLE);
        // GONE here, unlike the phone screen's INVISIBLE, so the hidden view takes no layout
        // space.
        viewProgress.setVisibility(View.GONE);
    }

    private void showProgressView() {
        viewFields.setVisibility(View.GONE);
        viewProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public Class<?> getType() {
        return RegisterAccountPhotoActivity.class;
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        showProgressView();
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        showFormView();
    }

    @OnClick({R.id.imgLogo, R.id.imgLoad})
    public void registerTakePhotoButton(View view) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // Asks for the border variant and turns off automatic upload, because the upload happens
        // later in finishButtonClick.
        intent.putExtra("br.com.prinerex.ampla.PHOTOCROPBORDER", true);
        intent.putExtra("br.com.prinerex.ampla.UPLOADAUTOMATICALLY", false);
        startActivityForResult(intent, ACTIVITY_CROP_RESULT);
    }

    @OnClick(R.id.imageClearButton)
    public void imageRemoveClick(View view) {
        // btnFinish is left as it is, so a later finish tap finds fileSaved null and goes to the
        // skip question.
        fileSaved = null;
        imageRemove.setVisibility(View.INVISIBLE);
        imageViewLoad.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        labelNotNow.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnFinish)
    public void finishButtonClick(View view) {
        if(fileSaved != null) {
            registerAccountPhotoPresenter.uploadphoto(fileSaved, userId.toString());
        }else {
            // Only the positive answer reaches registerAccountOk(null), and the null id skips the
            // success toast.
            MessageUtils.showMessageQuestion(this, "Deseja prosseguir sem enviar uma foto?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    registerAccountOk(null);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled crops and other request codes are ignored, so any previously chosen photo
        // stays in place.
        if (requestCode == ACTIVITY_CROP_RESULT && resultCode == RESULT_OK) {
            String fileUpName = data.getStringExtra("br.com.prinerex.ampla.UPLOADED_FILENAME");

            // new File needs the path extra to be present; a result without it cannot build the
            // file.
            File file = new File(fileUpName);

            RequestOptions optionsFit = new RequestOptions()
                    .centerCrop()
                    .fitCenter();

            Glide.with(RegisterAccountPhotoActivity.this).load(file).apply(optionsFit).into(imageViewLoad);

            // Stored only after Glide has been asked to load it, and it replaces any earlier
            // photo.
            fileSaved = file;

            imageViewLoad.setVisibility(View.VISIBLE);
            imageRemove.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
            labelNotNow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void registerAccountOk(Long accountId) {
        // The success toast is shown once the photo is stored (accountId is null without a photo).
        if (accountId != null) {
            MessageUtils.toastShortMakeText(this, getString(R.string.message_success_register_photo));
        }
        // The voucher flag is cleared before moving to login, whether or not a photo was uploaded.
        PreferenceManagement.getInstance(this).setHasSuccessfullyRegisteredVoucher(false);

        Intent intent = new Intent(RegisterAccountPhotoActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoginForm() {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_account_photo;
    }

    @Override
    public void loginOk() {
        // finish() removes this screen so back from the main screen does not return here.
        Intent intent = new Intent(RegisterAccountPhotoActivity.this, ObdMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginUnsuccessful() {
    }
}
