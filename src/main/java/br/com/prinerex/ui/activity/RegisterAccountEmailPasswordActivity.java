/*
 * Third sign-up step: collects name, email and password and asks the presenter to register the
 * account with the phone number passed in. The fields carry Saripaar rules, and registration is
 * submitted from the runnable given to baseViewImp.formValidate. Progress is driven by BeginWork
 * and EndWork events delivered to the @Subscribe methods, which swap the progress view and the
 * form. On registerAccountOk, the new user id, email and password are saved in preferences before
 * the photo screen opens and this one finishes.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.prinerex.R;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.RegisterAccountEmailPasswordPresenter;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.RegisterAccountEmailPasswordView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class RegisterAccountEmailPasswordActivity extends BaseActivity implements RegisterAccountEmailPasswordView {

    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";

    RegisterAccountEmailPasswordPresenter presenter;
    private String phoneNumber;
    private String name;
    private String email;
    private String password;

    @BindView(R.id.nameField)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText nameField;

    @BindView(R.id.emailField)
    @Email(messageResId = R.string.msg_valid_email)
    EditText emailField;

    @BindView(R.id.passwordField)
    @Password(messageResId = R.string.msg_valid_password_length, min = 8)
    EditText passwordField;

    @BindView(R.id.passwordConfirm)
    @ConfirmPassword(messageResId = R.string.msg_invalid_password_match)
    EditText passwordConfirm;

    @BindView(R.id.linearFields)
    View viewFields;

    @BindView(R.id.progressView)
    View viewProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it is set before any base-class setup runs.
        presenter=new RegisterAccountEmailPasswordPresenter(this);
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and before onResume, which Android always calls later, so the
        // flag is already false when resume runs.
        this.connectMqttOnResume = false;
    }

    @Override
    public void initializeUI() {
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        // Starts with the form visible and the progress view hidden; the event argument is unused,
        // so null is passed.
        hideProgressDialog(null);
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        viewProgress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the form's space, so the layout does not jump while
        // work runs.
        viewFields.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork event) {
        viewProgress.setVisibility(View.INVISIBLE);
        viewFields.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_account_email_password;
    }

    @Override
    public Class<?> getType() {
        return RegisterAccountEmailPasswordActivity.class;
    }

    @OnClick(R.id.registerFinishButton)
    public void registerFinishButton(View view) {
        this.name = nameField.getText().toString();
        email = emailField.getText().toString();
        // Stored in fields because afterCheck and registerAccountOk read them later; the name, by
        // contrast, is read again from the field at submit time.
        password = passwordField.getText().toString();

        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {
                // Long.valueOf throws NumberFormatException unless phoneNumber is a decimal string
                // such as 11987654321, including when the extra is missing.
                presenter.registerAccount(email, password, nameField.getText().toString(), Long.valueOf(phoneNumber));
            }
        });

    }

    public boolean isValidEmailAddress(String email) {
        boolean result = true;
        try {
            InternetAddress emailAddr = new InternetAddress(email);
            emailAddr.validate();
        } catch (AddressException ex) {
            result = false;
        }
        return result;
    }

    @Override
    public void afterCheck(boolean isValid) {
        // A false result shows the generic email error and submits nothing.
        if (!isValid) {
            showError(getString(R.string.label_error_register_account_email));
        } else {
            presenter.registerAccount(email, password, nameField.getText().toString(), Long.valueOf(phoneNumber));
        }
    }

    @Override
    public void registerAccountOk(Long userId) {
        PreferenceManagement.getInstance(this).setUserId(userId);
        PreferenceManagement.getInstance(this).setUserEmail(email);
        PreferenceManagement.getInstance(this).setUserPassword(password);
        startActivity(new Intent(this, RegisterAccountPhotoActivity.class));
        // Finishing removes the form from the back stack, so pressing back on the photo screen
        // does not return here.
        finish();
    }

}
