/*
 * Collects a voucher code and a contact phone number, sends them to
 * RegisterDevicePresenter.sellWithVoucher, and when the presenter reports a device through
 * registrationFinished, opens RegisterDevicePhotoActivity with that device's id. The voucher can
 * be typed or filled from a barcode scanner screen, which is launched only once the camera
 * permission is held. The phone number is read from the masked phoneInput or from lineNumber,
 * depending on BuildConfig.CURRENT_FLAVOR.isCspMask(). BeginWork and EndWork bus events swap the
 * form for a progress view. The hasSuccessfullyRegisteredVoucher preference is reset to false on
 * every resume and set to true on success or skip.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.RegisterDevicePresenter;
import br.com.prinerex.util.Mask;
import br.com.prinerex.util.OperatorList;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.util.barCodeScanner.NewBarCodeScannerActivity;
import br.com.prinerex.view.RegisterDeviceView;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

public class RegisterDeviceActivity extends BaseActivity implements RegisterDeviceView {

    /**
     * Both request codes are 1, but one is matched in onRequestPermissionsResult and the other in
     * onActivityResult, so they are compared in separate callbacks.
     */
    private static final int CAMERA_PERMISSION = 1;
    private static final int BARCODE_READER_REQUEST_CODE = 1;
    public static final String CALLED_FROM_NEW_DEVICE = "calledFromNewDevice";

    @NotEmpty(messageResId = R.string.message_error_register_voucher_invalid)
    @BindView(R.id.nameField) EditText voucher;
    @BindView(R.id.line_number_field) EditText lineNumber;
    @BindView(R.id.barCodeLayout) TextView barCode;
    @BindView(R.id.imageViewBarCode) ImageView imageViewBarCode;
    @BindView(R.id.spinnerOperator) Spinner spinnerOperator;
    @BindView(R.id.registerNextToFinishButton) Button registerNextToFinishButton;
    @BindView(R.id.phoneInput) MaskedEditText phoneInput;
    @BindView(R.id.viewProgress) View viewProgress;
    @BindView(R.id.viewFormFields) View viewFormFields;
    @BindView(R.id.textDeviceVoucherSkip) TextView textDeviceVoucherSkip;

    private Long userId;
    private RegisterDevicePresenter presenter;
    private boolean calledFromNewDevice;
    MaskedTextChangedListener currentListener;
    private String operatorName;
    /**
     * Unmasked phone value written by the listener that loadCSPMask installs.
     */
    private String finalNumber;
    private String contactNumber;
    private TextWatcher phoneMask;
    /**
     * Remembers which screen launchActivity asked for, so onRequestPermissionsResult can start it
     * after the permission dialog returns.
     */
    private Class mClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The presenter is built before super.onCreate, so it already exists for anything the base
        // class runs during that call.
        presenter = new RegisterDevicePresenter(this);
        super.onCreate(savedInstanceState);
        this.connectMqttOnResume = false;

    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_voucher;
    }

    @Override
    public void initializeUI() {


        // Only non-CSP flavors put the pattern watcher on lineNumber; in the CSP flavor lineNumber
        // gets no watcher and registerNextToFinishButton reads phoneInput instead.
        if (!BuildConfig.CURRENT_FLAVOR.isCspMask()) {
            phoneMask = Mask.insert("(##)#####-####", lineNumber);
            lineNumber.addTextChangedListener(phoneMask);
        }

        calledFromNewDevice = getIntent().getBooleanExtra(CALLED_FROM_NEW_DEVICE, false);
        userId = PreferenceManagement.getInstance(this).getUserId();
        textDeviceVoucherSkip.setVisibility(View.INVISIBLE);
        showFormFields();
        spinnerLoad();

    }

    /**
     * Attaches an input-mask listener to edit; on each text change it stores the extracted,
     * unmasked value in finalNumber.
     */
    public void loadCSPMask(EditText edit, String mask) {
        currentListener = new MaskedTextChangedListener(
                mask,
                edit,new MaskedTextChangedListener.ValueListener() {
            @Override
            public void onTextChanged(boolean maskFilled, final String extractedValue) {
                Log.d("RegisterAccountPhone", extractedValue);
                finalNumber = extractedValue;
            }
        }
        );

        edit.addTextChangedListener(currentListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CAMERA_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // mClass here is the class passed to the last launchActivity call; a denied or
                    // cancelled request starts nothing.
                    Intent launchIntent = new Intent(RegisterDeviceActivity.this, mClass);
                    startActivityForResult(launchIntent, BARCODE_READER_REQUEST_CODE);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts clss for a result at once if the camera permission is already held, otherwise asks
     * for it and lets onRequestPermissionsResult start clss on a grant.
     */
    public void launchActivity(Class<?> clss) {
        mClass = clss;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(new String[]{Manifest.permission.CAMERA},
                    getString(R.string.permission_camera_rationale),
                    CAMERA_PERMISSION);
        } else {
            Intent intentLaunch = new Intent(RegisterDeviceActivity.this, clss);
            startActivityForResult(intentLaunch, BARCODE_READER_REQUEST_CODE);
        }
    }

    public void spinnerLoad(){

        // Names shown come from getOperatorName() while the selection is looked up by position in
        // getOperatorList(), so both lists must be in the same order and length.
        ArrayAdapter adapter = new ArrayAdapter<>(RegisterDeviceActivity.this, R.layout.spinner_item, OperatorList.getOperatorName());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOperator.setAdapter(adapter);
        spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // operatorName stays null until the spinner reports a selection.
                operatorName = OperatorList.getOperatorList().get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick({R.id.barCodeLayout, R.id.imageViewBarCode})
    public void barCodeClick() {
            launchActivity(NewBarCodeScannerActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Copies the scanned text from the RESULT extra into the voucher field; any other
                // result code leaves the field as it was.
                String barCode = data.getStringExtra("RESULT");
                voucher.setText(barCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the flag is true only after registrationFinished or
        // skipRegistration has run since this screen was last shown.
        PreferenceManagement.getInstance(this).setHasSuccessfullyRegisteredVoucher(false);
    }

    private void showProgressView() {
        // INVISIBLE rather than GONE keeps the hidden view's space, so swapping between form and
        // progress does not shift the layout.
        viewFormFields.setVisibility(View.INVISIBLE);
        viewProgress.setVisibility(View.VISIBLE);
    }

    private void showFormFields() {
        viewFormFields.setVisibility(View.VISIBLE);
        viewProgress.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.registerNextToFinishButton)
    public void registerNextToFinishButton(View v){

                Log.d("RegisterDeviceActivity", "phone: " + finalNumber);
                contactNumber = finalNumber;

                // Each branch validates its own field and returns early with an error on it, so no
                // sale request is sent for a short number.
                if (BuildConfig.CURRENT_FLAVOR.isCspMask()) {

                    contactNumber = phoneInput.getRawText();
                    // The raw text must have at least 13 characters; the first two are then
                    // dropped, so a 13-character value keeps its last 11.
                    if (contactNumber.length() < 13) {
                        phoneInput.setError(getString(R.string.invalid_celphone_number));
                        return;
                    }

                    contactNumber = contactNumber.substring(2);

                } else {

                    // Strips everything but digits, e.g. "(11)98765-4321" becomes "11987654321",
                    // 11 digits, the least accepted.
                    contactNumber = lineNumber.getText().toString().replaceAll("[^0-9]", "");
                    if (contactNumber.length() < 11) {
                        lineNumber.setError(getString(R.string.invalid_celphone_number));
                        return;
                    }
                }

                // The sale call is handed as a lambda to baseViewImp.formValidate rather than
                // called directly; voucher carries the Saripaar @NotEmpty rule.
                baseViewImp.formValidate(this, () -> presenter.sellWithVoucher(userId, voucher.getText().toString(), contactNumber));
    }

    @Override
    public void registrationFinished(Device device) {

        XLog.info("RegistrationFinished: entrou");
        XLog.info("RegistrationFinished: deviceid" + device.getId());
        // Marks the voucher as registered before moving on, and passes calledFromNewDevice through
        // so the photo screen can choose where to go afterwards.
        PreferenceManagement.getInstance(this).setHasSuccessfullyRegisteredVoucher(true);
        Intent intentRegisterDevicePhotoActivity = new Intent(RegisterDeviceActivity.this, RegisterDevicePhotoActivity.class);
        intentRegisterDevicePhotoActivity.putExtra(RegisterDevicePhotoActivity.DEVICE_ID_EXTRA, device.getId());
        intentRegisterDevicePhotoActivity.putExtra(RegisterDeviceActivity.CALLED_FROM_NEW_DEVICE, calledFromNewDevice);
        startActivity(intentRegisterDevicePhotoActivity);
    }

    /**
     * Sets the same success flag as a completed sale and goes to LoginActivity without calling the
     * presenter.
     */
    public void skipRegistration(View view) {
        PreferenceManagement.getInstance(this).setHasSuccessfullyRegisteredVoucher(true);
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * RxBus delivers BeginWork here to show the progress view in place of the form.
     */
    @Subscribe
    @Override
    public void showProgressDialog(BeginWork work) {
        showProgressView();
    }

    /**
     * EndWork brings the form back.
     */
    @Subscribe
    @Override
    public void hideProgressDialog(EndWork work) {
        showFormFields();
    }

    /**
     * Left empty here; RegisterDevicePhotoActivity is the view that acts on photo upload and login
     * results.
     */
    @Override
    public void setPhotoUploadResult(boolean result) {
    }

    @Override
    public void loginOk() {
    }

    @Override
    public Class<?> getType() {
        return RegisterDeviceActivity.class;
    }
}
