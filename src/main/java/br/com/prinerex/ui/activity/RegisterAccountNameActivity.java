/*
 * Sign-up step that takes email, password and phone number from the intent, asks only for a name,
 * and registers the account through RegisterAccountPresenter. Submission goes through
 * baseViewImp.formValidate, which receives the runnable that calls the presenter. On success it
 * saves the user id and email, resets the voucher flag, and opens the photo screen with the id as
 * an extra. The three login callbacks of RegisterAccountView are left empty here.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.prinerex.R;
import br.com.prinerex.presenter.RegisterAccountPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.RegisterAccountView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class RegisterAccountNameActivity extends BaseActivity implements RegisterAccountView {

    private RegisterAccountPresenter registerAccountPresenter;
    private String email;
    private String password;
    private String phoneNumber;

    @BindView(R.id.nameField)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText nameField;


    @Override
    public void initializeUI() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        // Plain string keys, so the launching screen must use exactly "email", "password" and
        // "phoneNumber".
        phoneNumber = getIntent().getStringExtra("phoneNumber");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the presenter exists during the base setup.
        registerAccountPresenter = new RegisterAccountPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_account_name;
    }

    @Override
    public Class<?> getType() {
        return RegisterAccountNameActivity.class;
    }

    @OnClick(R.id.registerFinishButton)
    public void registerFinishButton(final View view) {
        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {
                // Long.valueOf throws NumberFormatException if phoneNumber is missing or not a
                // decimal string.
                registerAccountPresenter.registerAccount(email, password, nameField.getText().toString(), Long.valueOf(phoneNumber));
            }
        });

    }


    @Override
    public void registerAccountOk(Long userId) {
        MessageUtils.toastShortMakeText(RegisterAccountNameActivity.this, getString(R.string.message_success_register_account));
        Intent intent = new Intent(this, RegisterAccountPhotoActivity.class);
        intent.putExtra("userId", userId);
        // The id goes both into the intent extra and into preferences; the password is not saved
        // here, unlike on the email and password screen.
        PreferenceManagement.getInstance(this).setUserId(userId);
        PreferenceManagement.getInstance(this).setUserEmail(email);
        PreferenceManagement.getInstance(this).setHasSuccessfullyRegisteredVoucher(false);
        // There is no finish call, so pressing back on the photo screen returns to this form.
        startActivity(intent);

    }


    @Override
    public void loginUnsuccessful() {

    }

    @Override
    public void loginOk() {

    }

    @Override
    public void showLoginForm() {

    }
}
