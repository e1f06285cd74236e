/*
 * Collects a new mobile number, asks the presenter to send an SMS code to it, and returns the
 * number to the caller once the user types back the matching code. finishButtonClick checks and
 * normalizes the input, storing phone (sent to the presenter) and contactNumber (returned and
 * displayed). It reads the number from phoneInput when the build flavor uses the CSP mask, and
 * from the masked editTextTelefone otherwise. sendSmsMessageOk stores the expected code and
 * switches the screen from number entry to code entry. setConfirmCodeButtonOnClick compares the
 * typed code with it and finishes with RESULT_OK.
 */
package br.com.prinerex.ui.activity.userPhoneEdit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.ui.activity.BaseActivity;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.Mask;
import br.com.prinerex.util.OperatorList;
import br.com.prinerex.view.RegisterAccountPhoneView;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

public class PhoneUpdateActivity extends BaseActivity implements RegisterAccountPhoneView {

    private static final long ONE_SECOND = 1000L;
    private static final long TWO_MINUTES = 120000L;
    /**
     * Used only as the decimal string "8080", which is the extra key under which contactNumber is
     * put into the result intent.
     */
    private static final int ACTIVITY_PHONE_RESULT = 8080;
    /**
     * Request code matched in onRequestPermissionsResult, where a grant replays the finish click.
     */
    private static final int REQUEST_READ_SMS_PERMISSION = 198;
    /**
     * Unmasked digits; the loadCSPMask listener writes them and the CSP branch of
     * finishButtonClick overwrites them with phoneInput's raw text.
     */
    private String finalNumber;
    /**
     * Number returned to the caller and shown in the subtitle: "0" plus the full raw digits in the
     * CSP flavor, otherwise identical to phone.
     */
    private String contactNumber;
    /**
     * Null until finishButtonClick passes validation; resendButtonClick reuses it, so a resend
     * always targets the last accepted number.
     */
    private String phone;
    private TextWatcher celphoneMask;
    /**
     * Expected SMS code, null until sendSmsMessageOk runs, so any confirmation before that fails
     * the equals check.
     */
    private String code;
    private int operatorCode;
    private int size;
    @BindView(R.id.editTextTelefone)
    EditText editTextTelefone;
    @BindView(R.id.finishButton)
    Button finishButton;
    @BindView(R.id.phoneInput)
    MaskedEditText phoneInput;

    @BindView(R.id.confirmCodeButton)
    Button confirmCodeButton;

    @BindView(R.id.cancelButton)
    Button cancelButton;

    @BindView(R.id.textSmsNotReceived)
    TextView smsNotReceived;

    @BindView(R.id.textTitle)
    TextView title;

    @BindView(R.id.textSubtitle)
    TextView subTitle;

    @BindView(R.id.textThirdTitle)
    TextView thirdTitle;

    CountDownTimer countDownTimer;

    @BindView(R.id.textCountdownTimer)
    TextView textCountDown;

    PhoneUpdatePresenter presenter;

    @BindView(R.id.progressSms)
    ProgressBar progressSms;

    @BindView(R.id.smsCode)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText smsCode;

    @BindView(R.id.smsResend)
    TextView smsResend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it already exists while the base class
        // sets the activity up.
        presenter = new PhoneUpdatePresenter(this, new SmsInteractorImpl());
        super.onCreate(savedInstanceState);
    }

    /**
     * Cria o adaptador com os nomes das operadoras e define o layout do dropdown
     */
    public void spinnerLoad() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, OperatorList.getOperatorName());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void initializeUI() {
        // The "(##)#####-####" mask is attached only outside the CSP flavor; a filled value such
        // as "(11)98765-4321" is 14 characters, which matches the length check in
        // finishButtonClick.
        if (!BuildConfig.CURRENT_FLAVOR.isCspMask()) {
            celphoneMask = Mask.insert("(##)#####-####", editTextTelefone);
            editTextTelefone.addTextChangedListener(celphoneMask);
        }
        spinnerLoad();
    }

    /**
     * Aplica a mascara da CSP ao campo de celular e guarda o valor extraído
     *
     * @param editText editText do celular
     * @param cspMask  mascara requirida pela CSP
     */
    public void loadCSPMask(EditText editText, String cspMask) {

        // Every text change reports the unmasked value, which overwrites finalNumber.
        editText.addTextChangedListener(new MaskedTextChangedListener(
                cspMask,
                editText,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, final String extractedValue) {
                        Log.d("RegisterAccountPhone", extractedValue);
                        finalNumber = extractedValue;
                    }
                }
        ));
    }

    @OnClick(R.id.finishButton)
    public void finishButtonClick() {

        if (BuildConfig.CURRENT_FLAVOR.isCspMask()) {
            // Assigns and checks in one step: the raw text must have at least 13 characters. For
            // raw "5511987654321", phone becomes "11987654321" (first two characters dropped) and
            // contactNumber becomes "05511987654321".
            if ((finalNumber = phoneInput.getRawText()).length() < 13) {
                phoneInput.setError(getString(R.string.invalid_celphone_number));
                return;
            }
            phone = finalNumber.substring(2);
            contactNumber = "0" + finalNumber;
            XLog.info("PhoneUpdateActivity - Phone: " + phone);
        } else {
            // The length is checked on the masked text, so the separators count toward the
            // 14-character minimum.
            if (editTextTelefone.getText().length() < 14) {
                editTextTelefone.setError(getString(R.string.invalid_celphone_number));
                return;
            }
            phone = FormatUtils.unmaskPhone(editTextTelefone.getText().toString().trim());
            XLog.info("PhoneUpdateActivity");
            contactNumber = phone;
        }

        // The reply arrives through sendSmsMessageOk, which switches the screen to code entry.
        presenter.sendSMS(phone);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_SMS_PERMISSION:
                // Only an explicit grant replays the click; a denial, or an empty result array
                // from a cancelled request, leaves the screen unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finishButtonClick();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.smsResend)
    public void resendButtonClick() {
        presenter.sendSMS(phone);
    }

    @OnClick(R.id.confirmCodeButton)
    public void setConfirmCodeButtonOnClick() {

        Log.d("sendConfirmCode", "code received: " + (code != null));
        Log.d("sendConfirmCode", "code2 length: " + smsCode.getText().toString().trim().length());

        // The trimmed input must equal the stored code exactly; while code is null this is always
        // false and the error is shown.
        if (smsCode.getText().toString().trim().equals(code)) {
            Intent intent = new Intent();
            intent.putExtra(String.valueOf(ACTIVITY_PHONE_RESULT), contactNumber);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            smsCode.setError(getString(R.string.message_error_register_account_confirm_phone_code));
        }
    }

    @OnClick(R.id.cancelButton)
    public void cancelButtonClick() {
        finish();
    }

    @Override
    public void sendSmsMessageOk(String phoneNumber, String code) {

        // When the message carries this prefix, only its last five characters, trimmed, are kept
        // as the code. For example, "...telefone. 12345" gives "12345". Any other text is used
        // whole.
        if (code.startsWith("Verificar Numero de telefone.")){
            code = code.substring((code.length() - 5)).trim();
        }

        this.code = code;
        XLog.info("Code received");

        // The resend link shows only after the first SMS was sent, so this one was resent.
        if (smsResend.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "Sms reenviada com sucesso", Toast.LENGTH_SHORT).show();
        }

        editTextTelefone.setVisibility(View.GONE);

        title.setText("Código de recuperação");

        // Shows contactNumber, so the CSP flavor displays the number with its leading "0".
        subTitle.setText("O código foi enviado para " + FormatUtils.formatPhone(contactNumber));

        // Revealing the resend link here is what lets the visibility check above detect later
        // resends.
        smsResend.setVisibility(View.VISIBLE);

        smsCode.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);

        confirmCodeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_phone_update_layout;
    }

    @Override
    public Class<?> getType() {
        return null;
    }
}
