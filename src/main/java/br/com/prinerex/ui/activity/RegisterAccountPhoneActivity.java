/*
 * Collects a mobile number, checks its digit count and asks the presenter to send an SMS. When the
 * presenter reports success, it opens the confirmation screen with the number and the code. Which
 * input is read depends on the build flavor: the CSP flavor reads the raw text of the
 * MaskedEditText, and other flavors strip the formatted EditText down to digits. BeginWork and
 * EndWork bus events swap the form and the progress view. initializeUI dereferences every bound
 * view, so it needs the views bound before it runs.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.RegisterAccountPhonePresenter;
import br.com.prinerex.util.Mask;
import br.com.prinerex.util.OperatorList;
import br.com.prinerex.view.RegisterAccountPhoneView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

@SuppressWarnings("deprecation")
public class RegisterAccountPhoneActivity extends BaseActivity implements RegisterAccountPhoneView {
    /**
     * Created in onCreate before super.onCreate, so the field is already set while base-class
     * setup runs.
     */
    private RegisterAccountPhonePresenter registerAccountPhonePresenter;

    @BindView(R.id.mobileNumberField)
    EditText mobileNumberField;
    @BindView(R.id.linearFields)
    View viewFields;
    @BindView(R.id.progressView)
    View viewProgress;
    @BindView(R.id.spinnerOperator)
    Spinner spinnerOperator;
    @BindView(R.id.inputMobile)
    MaskedEditText inputMobile;
    @BindView(R.id.textViewWait)
    TextView textWaiting;

    /**
     * Code of the operator at the spinner position last selected; stays 0 until the selection
     * listener fires.
     */
    private int operatorCode;
    private String contactNumber;
    private String finalNumber;
    private TextWatcher phoneMask;

    /**
     * Request code matched in onRequestPermissionsResult, where a grant re-runs
     * registerButtonClick.
     */
    private static final int REQUEST_READ_SMS_PERMISSION = 199;
    MaskedTextChangedListener currentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerAccountPhonePresenter = new RegisterAccountPhonePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        // Starts with the form visible and the progress view hidden; the null argument is harmless
        // because the event is never read.
        hideProgressDialog(null);

        // Each # is a digit slot, so typing 12345678901 shows as (12)34567-8901;
        // registerButtonClick later removes every non-digit again.
        phoneMask = Mask.insert("(##)#####-####", mobileNumberField);
        mobileNumberField.addTextChangedListener(phoneMask);

        // The keyboard's done action submits exactly as the register button does.
        setEditTextActionListenerEvent(mobileNumberField, new EditTextActionEventDone() {
            @Override
            public void onEditTextActionDone() {
                registerButtonClick(null);
            }
        });

        textWaiting.setText(R.string.waiting_sms_message);

        spinnerLoad();
    }

    public void loadCSPMask(EditText editText) {
        // The bracketed slots hold 2+2+5+4 = 13 digits and the leading 0 sits outside them; every
        // text change overwrites finalNumber with the extracted value.
        currentListener = new MaskedTextChangedListener(
                "0 [00] ([00]) [00000]-[0000]",
                editText,
                new MaskedTextChangedListener.ValueListener() {
                    @Override
                    public void onTextChanged(boolean maskFilled, final String extractedValue) {
                        Log.d("RegisterAccountPhone", extractedValue);
                        finalNumber = extractedValue;
                    }
                }
        );

        editText.addTextChangedListener(currentListener);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_READ_SMS_PERMISSION) {

            // An empty grantResults array comes from an interrupted request; like a denial, it
            // retries nothing and leaves the form as it was.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start sending the request
                registerButtonClick(null);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void spinnerLoad() {
        // Names and codes come from two separate OperatorList calls, so adapter position i must
        // match index i of getOperatorList().
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, OperatorList.getOperatorName());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The spinner is bound optionally and is null when the layout lacks it; then no listener
        // is set and operatorCode stays 0.
        if (spinnerOperator != null) {
            spinnerOperator.setAdapter(adapter);

            spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    operatorCode = OperatorList.getOperatorList().get(position).getCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        // INVISIBLE rather than GONE keeps the form's space in the layout while progress shows.
        viewProgress.setVisibility(View.VISIBLE);
        viewFields.setVisibility(View.INVISIBLE);
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        viewProgress.setVisibility(View.INVISIBLE);
        viewFields.setVisibility(View.VISIBLE);
    }

    @Override
    public Class<?> getType() {
        return RegisterAccountPhoneActivity.class;
    }

    @OnClick(R.id.registerButton)
    public void registerButtonClick(View view) {
        String contactNumberZero;

        // CSP flavor: at least 13 raw characters are required; raw 1234567890123 sends 34567890123
        // (first two digits dropped) and 01234567890123 (zero prefixed).
        if (BuildConfig.CURRENT_FLAVOR.isCspMask()) {
            contactNumber = inputMobile.getRawText();

            if (contactNumber.length() < 13) {
                inputMobile.setError(getString(R.string.invalid_celphone_number));
                return;
            }

            contactNumberZero = "0" + contactNumber;

            registerAccountPhonePresenter.sendSmsMessage(contactNumber.substring(2), contactNumberZero);
        } else {
            // Other flavors: (12)34567-8901 becomes 12345678901, which passes the 11-digit minimum
            // and is sent as both arguments.
            contactNumber = mobileNumberField.getText().toString().replaceAll("[^0-9]", "");

            if (contactNumber.length() < 11) {
                mobileNumberField.setError(getString(R.string.invalid_celphone_number));
                return;
            }

            registerAccountPhonePresenter.sendSmsMessage(contactNumber, contactNumber);
        }
    }

    @Override
    public void sendSmsMessageOk(String phoneNumber, String code) {
        // Both extras carry the same phoneNumber, and finish() removes this screen so back does
        // not return to it.
        Intent intent = new Intent(RegisterAccountPhoneActivity.this, RegisterAccountConfirmPhoneActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("phoneNumberFinal", phoneNumber);
        intent.putExtra("code", code);

        startActivity(intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_account_phone;
    }
}
