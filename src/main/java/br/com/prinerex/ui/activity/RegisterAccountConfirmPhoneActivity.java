/*
 * Second step of account sign-up. It checks a code the user types against an expected SMS code
 * and, on a match, moves to the email and password screen. The expected code starts from the
 * launching intent. It is replaced whenever the presenter reports a sent SMS through
 * sendSmsMessageOk, which follows the automatic send in initializeUI or a resend from
 * dontReceiveButton. registerButton is reached both from the button and from the keyboard's done
 * action, and it compares against whatever code is stored at that moment.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.presenter.RegisterAccountPhonePresenter;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.view.RegisterAccountPhoneView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

public class RegisterAccountConfirmPhoneActivity extends BaseActivity implements RegisterAccountPhoneView {

    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String EXTRA_CODE = "code";

    private static final long ONE_SECOND = 1000;
    /**
     * Two minutes in milliseconds: 60 * 2 * 1000 = 120000.
     */
    private static final long TWO_MINUTES = 60 * 2 * ONE_SECOND;

    /**
     * Set from the SMARTPHONE_REGISTER extra; when true, initializeUI asks the presenter to send
     * the SMS as soon as the screen opens.
     */
    boolean isFromSmartphoneRegister = false;

    private SmsRetrieverClient client;
    private RegisterAccountPhonePresenter registerAccountPhonePresenter;

    private String phoneNumber;
    /**
     * Both numbers go to every SMS request, but only this one is forwarded to the email and
     * password screen, and only phoneNumber is shown in the subtitle.
     */
    private String phoneNumberFinal;
    /**
     * Expected SMS code, set by the intent or by sendSmsMessageOk; while it is null, no typed text
     * can match it.
     */
    private String code;

    @BindView(R.id.smsCode)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText smsCode;

    @BindView(R.id.linearFields)
    View viewFields;

    @BindView(R.id.viewResendSMS)
    View viewResendSMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the presenter already exists when initializeUI uses
        // it.
        registerAccountPhonePresenter = new RegisterAccountPhonePresenter(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initializeUI() {
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        phoneNumberFinal = getIntent().getStringExtra("phoneNumberFinal");
        code = getIntent().getStringExtra(EXTRA_CODE);

        // getBoolean defaults to false, so a missing flag means no automatic SMS send.
        isFromSmartphoneRegister = getIntent().getExtras().getBoolean("SMARTPHONE_REGISTER", false);

        if (isFromSmartphoneRegister) {
            registerAccountPhonePresenter.sendSmsMessageSmartphoneRegister(phoneNumber, phoneNumberFinal);
        }

        setEditTextActionListenerEvent(smsCode, new EditTextActionEventDone() {
            @Override
            public void onEditTextActionDone() {
                // Passes null as the view; registerButton ignores its argument, so the done key
                // behaves exactly like tapping the button.
                registerButton(null);
            }
        });


        // incrementar label com phoneNumber
        TextView labelPhoneNumber=findViewById(R.id.lblsubtitle);
        // Appends the formatted number after the label text already in the layout, separated by
        // one space.
        labelPhoneNumber.setText(labelPhoneNumber.getText()+" "+ FormatUtils.formatPhone(phoneNumber));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_account_confirm_phone;
    }

    @Override
    public Class<?> getType() {
        return RegisterAccountConfirmPhoneActivity.class;
    }

    @OnClick(R.id.registerButton)
    public void registerButton(View view) {
        // Exact, case-sensitive comparison with no trimming: a typed "1234 " does not equal
        // "1234".
        if (smsCode.getText().toString().equals(code)) {
            Intent intent = new Intent(this, RegisterAccountEmailPasswordActivity.class);
            intent.putExtra(RegisterAccountEmailPasswordActivity.EXTRA_PHONE_NUMBER, phoneNumberFinal);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so going back from the next
            // screen does not return to code entry.
            finish();
        } else {
            smsCode.setError(getString(R.string.message_error_register_account_confirm_phone_code));
        }
    }

    @OnClick(R.id.dontReceiveButton)
    public void dontReceiveButton(View view) {
        registerAccountPhonePresenter.sendSmsMessage(phoneNumber, phoneNumberFinal);
        // Hides the resend option after one request, so this screen instance sends at most one
        // manual resend.
        viewResendSMS.setVisibility(View.GONE);
    }

    @Override
    public void sendSmsMessageOk(String phoneNumber, String code) {
        // Replaces the expected code with the one the presenter reports as sent; the phoneNumber
        // argument is not stored.
        this.code = code;

    }


}
