/*
 * Runs the login screen: a swipeable slide pager with dot indicators above an email and password
 * form. Login starts from the button or from the keyboard's done action on the password field. It
 * first passes form validation, then either logs in at once or, for one specific flavor brand id,
 * looks up the brands tied to the email and picks or asks for one. login() then stores the email
 * and hands email, password and brandSelected to a LoginPresenter. The presenter's callbacks
 * switch between the progress view and the form, and loginOk opens MainActivity and closes this
 * screen.
 */
package br.com.prinerex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.model.UserBrands;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.ConnectionEvent;
import br.com.prinerex.presenter.LoginPresenter;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.LoginView;
import br.com.prinerex.view.ProcessLoginView;
import br.com.prinerex.ws.request.BrandRequest;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements LoginView, ViewPager.OnPageChangeListener {

    private static final int PASSWORD_RECOVERY_REQUESTCODE = 999;

    /**
     * Holds the slides built in initializeUI; its count decides how many indicator dots exist.
     */
    private LoginSlideAdapter adapter;
    /**
     * One indicator per page, indexed by page position; dotsCount bounds every loop over it.
     */
    private ImageView[] dots;
    private int dotsCount;
    /**
     * Drawable ids read by index alongside arraySlidesTitle, then recycled once the slides are
     * built.
     */
    private TypedArray arraySlides;

    /**
     * Created in initializeUI and replaced on every login() call; validateConnection calls it, so
     * the click handlers need initializeUI to have run first.
     */
    private LoginPresenter loginPresenter;

    @BindView(R.id.mainView)
    View mainView;
    @BindView(R.id.loginButton)
    Button loginButton;
    @BindView(R.id.forgotButton)
    TextView forgotButton;
    @BindView(R.id.emailField)
    @Email(messageResId = R.string.msg_valid_email)
    EditText emailField;
    @BindView(R.id.passwordField)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText passwordField;
    @BindView(R.id.showPasswordCheckBox)
    CheckBox showPasswordCheckBox;
    @BindView(R.id.viewLoginFields)
    View viewLoginFields;
    @BindView(R.id.progressLogin)
    View progressLogin;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.viewPagerCountDots)
    LinearLayout viewPagerCountDots;
    /**
     * May be absent from the inflated layout, which is why the visibility methods check it for
     * null.
     */
    @Nullable
    @BindView(R.id.viewNewRegistry)
    View viewNewRegistry;
    /**
     * Its length sets the slide count: title i is paired with drawable i from slide_resources.
     */
    @BindArray(R.array.slide_resources_title)
    String arraySlidesTitle[];
    /**
     * Request code matched in onRequestPermissionsResult to recognise the phone-state permission
     * answer.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 10;
    /**
     * Brands from the latest lookup; the dialog's Ok handler reads it again to map the chosen name
     * back to an id.
     */
    private ArrayList<UserBrands> userBrandsList = new ArrayList<>();
    /**
     * Starts as the flavor's own brand id and is overwritten only by the brand lookup branch
     * before login() sends it.
     */
    private long brandSelected = BuildConfig.CURRENT_FLAVOR.getBrandId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectMqttOnResume = false;

        showPasswordCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Switching the input type can move the cursor, so this puts it back after the last
            // character.
            passwordField.setSelection(passwordField.getText().length());
        });

    }

    @Override
    public void initializeUI() {
        loginPresenter = new LoginPresenter(this);

        // Prefills the email that login() saved on the previous attempt.
        emailField.setText(PreferenceManagement.getInstance(this).getUserEmail());

        Button btnLogin = findViewById(R.id.loginButton);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButtonClick(v);
            }
        });

        // For each title index, a missing drawable entry falls back to slide_login_1; with 3
        // titles and 2 drawables, slide 3 shows slide_login_1.
        arraySlides = getResources().obtainTypedArray(R.array.slide_resources);
        List<LoginSlide> slides = new ArrayList<>();
        for (int i = 0; i < arraySlidesTitle.length; i++)
            slides.add(new LoginSlide(arraySlides.getResourceId(i, R.drawable.slide_login_1), arraySlidesTitle[i]));
        arraySlides.recycle();

        // Pressing done on the password keyboard submits exactly like tapping the login button.
        setEditTextActionListenerEvent(passwordField, new EditTextActionEventDone() {
            @Override
            public void onEditTextActionDone() {
                loginButtonClick(loginButton);
            }
        });

        requestPhonePermission();
        adapter = new LoginSlideAdapter(slides);
        viewPager.setAdapter(adapter);

        // Must follow setAdapter, since the dot count is read from the adapter.
        setUiPagerViewController();
        setupConnectionSnackBar(mainView);
        // Starts with the form shown and the progress view hidden.
        showLoginForm();
    }

    /**
     * Rebuilds the indicator row: clearing it first keeps repeated calls from stacking dots, each
     * dot gets 4 px side margins, and dot 0 starts highlighted because the pager opens on page 0.
     */
    private void setUiPagerViewController() {
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        viewPagerCountDots.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            viewPagerCountDots.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page listener is attached only while the activity is started and removed in onStop,
        // so it is never registered twice.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * Everything below runs only after the form passes validation.
     */
    public void loginButtonClick(View view) {
        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {

                // Only builds whose flavor brand id equals this fixed value ask which brands the
                // email belongs to; every other build logs in with the default brandSelected.
                if (BuildConfig.CURRENT_FLAVOR.getBrandId() == 6713276314419200L) {
                    // The lookup runs in the background and what follows runs on the UI thread
                    // once it has answered. The trimmed email is what gets looked up.
                    new BrandRequest() {
                        @Override
                        protected void onPostExecute(List<UserBrands> brands) {
                            userBrandsList = (ArrayList<UserBrands>) brands;
                            // More than one brand shows a picker, exactly one logs in with it
                            // directly, and none shows a not-found message.
                            if (userBrandsList.size() > 1) {
                                ArrayList<String> listBrands = new ArrayList<>();
                                for (int x = 0; x < userBrandsList.size(); x++) {
                                    listBrands.add(userBrandsList.get(x).getName());
                                }

                                // A one-element array lets the anonymous listener change the
                                // chosen index; it starts at 0 to match the preselected first
                                // item, so Ok without a tap picks the first brand.
                                final Integer[] mIndexSelected = new Integer[]{0};
                                final String[] tempBrands = new String[userBrandsList.size()];
                                for (int x = 0; x < userBrandsList.size(); x++) {
                                    tempBrands[x] = userBrandsList.get(x).getName();
                                }

                                new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, R.style.AppCompatAlertDialogStyle))
                                        .setTitle("Selecione a marca que deseja logar")
                                        .setSingleChoiceItems(tempBrands, 0, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                mIndexSelected[0] = i;
                                            }
                                        })
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                // Maps the chosen name back to its id: with brands
                                                // [A id 1, B id 2] and B tapped, index 1 gives "B",
                                                // brandSelected becomes 2, then login runs.
                                                String brandName = tempBrands[mIndexSelected[0]];
                                                for (int x = 0; x < userBrandsList.size(); x++) {
                                                    if (userBrandsList.get(x).getName().equals(brandName)) {
                                                        brandSelected = userBrandsList.get(x).getId();
                                                        login();
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }
                                        })
                                        .setNegativeButton("Cancelar", null)
                                        .show();
                            } else if (userBrandsList.size() == 1) {
                                brandSelected = userBrandsList.get(0).getId();
                                login();
                            } else {
                                // No brand found: a dialog the user cannot dismiss by tapping
                                // outside names the trimmed email, and its Ok only closes it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this, R.style.AppCompatAlertDialogStyle));
                                builder.setMessage("Não foi encontrado um usuário com login " + emailField.getText().toString().trim())
                                        .setTitle("Usuário não encontrado!")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    }.execute(emailField.getText().toString().trim());
                } else {
                    login();
                }
            }
        });
    }

    /**
     * Saves the trimmed email for the next prefill, then starts the presenter login; both email
     * and password are trimmed before sending.
     */
    private void login() {
        PreferenceManagement.getInstance(this).setUserEmail(emailField.getText().toString().trim());

        loginPresenter = new LoginPresenter((ProcessLoginView) getContext());
        loginPresenter.login(emailField.getText().toString().trim(), passwordField.getText().toString().trim(), brandSelected);

    }

    @Override
    public Class<?> getType() {
        return LoginActivity.class;
    }


    @OnClick(R.id.forgotButton)
    public void recoveryPassword(View view) {
        // Offline: validateConnection has already shown the error, so no screen is opened.
        if (!validateConnection()) return;
        Intent passwordRecoveryIntent = new Intent(this, PasswordRecoveryActivity.class);
        startActivity(passwordRecoveryIntent);
    }

    @OnClick(R.id.newAccountLoginButton)
    @Optional
    public void newAccountLoginButton(View view) {
        if (!validateConnection()) return;
        Intent registerAccountIntent = new Intent(this, RegisterAccountPhoneActivity.class);
        startActivity(registerAccountIntent);
    }

    /**
     * Returns false after showing the no-internet message when the presenter reports no
     * connection; callers stop on false.
     */
    private boolean validateConnection() {
        if (!loginPresenter.isOnline(baseViewImp.getContext())) {
            baseViewImp.showError(baseViewImp.getContext().getString(R.string.message_no_internet_error));
            return false;
        }
        return true;
    }

    /**
     * A BeginWork bus event hides the form and shows the progress view.
     */
    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        showProgressLogin();
    }

    /**
     * Passes the stored shouldLoadSession flag to MainActivity as the "SESSION" extra and clears
     * it, so it applies to one launch only; finish drops this screen from the back stack.
     */
    @Override
    public void loginOk() {

        BuildConfig.CURRENT_FLAVOR.isSmartphoneRegister();

        Intent it = new Intent(this, MainActivity.class);
        it.putExtra("SESSION", PreferenceManagement.getInstance().shouldLoadSession());
        PreferenceManagement.getInstance().setShouldLoadSession(false);
        startActivity(it);
        finish();
    }

    @Override
    public void loginUnsuccessful() {
    }

    /**
     * Progress and form are shown in turn; INVISIBLE keeps their layout space, so the screen does
     * not jump when they swap.
     */
    @Override
    public void showProgressLogin() {
        progressLogin.setVisibility(View.VISIBLE);
        viewLoginFields.setVisibility(View.INVISIBLE);
        if (viewNewRegistry != null) viewNewRegistry.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoginForm() {
        progressLogin.setVisibility(View.INVISIBLE);
        viewLoginFields.setVisibility(View.VISIBLE);
        if (viewNewRegistry != null) viewNewRegistry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not used
    }

    /**
     * Resets every dot to unselected, then highlights the one for the new page.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++)
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));
        dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not used
    }

    /**
     * Only DATA_OK and DATA_LOST reach the base connection handling; other error types are ignored
     * on this screen.
     */
    @Override
    @Subscribe
    public void checkConnection(ConnectionEvent connectionEvent) {
        if (connectionEvent.getErrorType().equals(ConnectionEvent.ErrorType.DATA_OK) ||
                connectionEvent.getErrorType().equals(ConnectionEvent.ErrorType.DATA_LOST))
            super.checkConnection(connectionEvent);

    }

    public String getSmartphoneImei() {
        return null;
    }

    private void requestPhonePermission() {
        // Asks for READ_PHONE_STATE only when it is not already granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {
            getSmartphoneImei();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // An empty result array, as when the request is interrupted, counts as not
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSmartphoneImei();
                }
                return;
        }
    }

    /**
     * One pager page: a drawable resource id and the title shown under it.
     */
    public class LoginSlide {

        private int resourceImage;
        private String title;

        public LoginSlide(int resourceImage, String title) {
            this.resourceImage = resourceImage;
            this.title = title;
        }

        public int getResourceImage() {
            return resourceImage;
        }

        public void setResourceImage(int resourceImage) {
            this.resourceImage = resourceImage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    /**
     * Inflates a fresh page per position and uses the page view itself as the key, so
     * isViewFromObject is a plain identity check and destroyItem removes that same view.
     */
    public class LoginSlideAdapter extends PagerAdapter {

        private List<LoginSlide> list = new ArrayList<LoginSlide>();

        public LoginSlideAdapter(List<LoginSlide> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and added to the pager by hand, since the page must be
            // added to the container before it is returned.
            View mView = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_login_slide_adapter, null);

            ViewPager vp = (ViewPager) container;
            LoginSlide ls = list.get(position);
            SlideViewHolder holder = new SlideViewHolder(mView);
            holder.image.setImageResource(ls.getResourceImage());
            holder.textTitle.setText(ls.getTitle());

            vp.addView(mView);

            return mView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

    }

    /**
     * Finds the image and title views inside one inflated page so instantiateItem can fill them.
     */
    public class SlideViewHolder {
        View view;
        @BindView(R.id.image1)
        ImageView image;
        @BindView(R.id.textSlideTitle)
        TextView textTitle;

        public SlideViewHolder(View view) {
            this.view = view;
            ButterKnife.bind(this, view);
        }
    }
}
