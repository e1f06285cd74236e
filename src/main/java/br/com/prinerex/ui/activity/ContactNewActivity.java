/*
 * Form that creates or edits one phone contact, with a name, a number, a mobile or landline choice
 * and an operator spinner. onCreate builds the presenters and reads an optional contact id before
 * the base class setup. initializeUI then loads that contact, trims its number, attaches the
 * matching input mask and wires the radio group so that only one mask is active. save checks the
 * digit count, builds a Contact inside formValidate's Runnable and hands it to the presenter,
 * whose finishActivity callback starts a sync, posts a CUDEvent and closes the screen. A device
 * contact can be picked, after the contacts permission is granted, to fill the phone field.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.sapereaude.maskedEditText.MaskedEditText;
import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.ContactDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.event.EventService;
import br.com.prinerex.presenter.ContactPresenter;
import br.com.prinerex.ui.activity.contactsync.ContactSyncContract;
import br.com.prinerex.ui.activity.contactsync.ContactSyncPresenterImpl;
import br.com.prinerex.util.Mask;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.OperatorList;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.util.validation.OnlyLetters;
import br.com.prinerex.view.ContactView;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import io.realm.RealmObject;

import java.util.List;

public class ContactNewActivity extends BaseActivity implements ContactView, ContactSyncContract.View {
    public static final String CONTACT_ID_EXTRA = "contact_id_extra";

    @OnlyLetters(isRequired = true, messageResId = R.string.msg_only_letters)
    @BindView(R.id.editTextNome)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editTextNome;
    @BindView(R.id.editTextTelefone)
    @NotEmpty(messageResId = R.string.msg_required_field)
    EditText editTextTelefone;
    @BindView(R.id.radioCelPhone)
    RadioButton radioCelPhone;
    @BindView(R.id.radioPhone)
    RadioButton radioPhone;
    @BindView(R.id.radioGroupPhone)
    RadioGroup radioGroupPhone;
    @BindView(R.id.title)
    TextView title;
    private Contact contactToEdit;
    private ContactPresenter presenter;
    private TextWatcher celphoneMask;
    private TextWatcher phoneMask;
    private User user;
    /**
     * 0 means a new contact; a non-zero value switches the title to edit mode and fills the
     * fields.
     */
    private Long idContactToEdit = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contactSyncPresenter = new ContactSyncPresenterImpl(this);
        presenter = new ContactPresenter(this);
        // getLong with default 0 keeps new-contact mode if the extra holds no long.
        if (getIntent().hasExtra(CONTACT_ID_EXTRA))
            idContactToEdit = getIntent().getExtras().getLong(CONTACT_ID_EXTRA, 0L);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        // Looked up even for id 0; a null result means the form starts empty and the mobile mask
        // is used.
        Contact contact = ContactDao.getInstance().findById(idContactToEdit);
        this.contactToEdit = contact;
        if (contact != null) {
            // number is a field because populateFields writes it into the phone text after the
            // radio buttons are set.
            number = contactToEdit.getValue();
        } else number = "";
        // Both masks are built up front so the radio listener can swap them; only one is attached
        // at any moment.
        celphoneMask = Mask.insert("(##)#####-####", editTextTelefone);
        phoneMask = Mask.insert("(##)####-####", editTextTelefone);
        if (contactToEdit != null) {
            if (contactToEdit.isCellPhone()) {
                // Keeps the last 11 characters of a stored mobile number, so a 13-character value
                // is cut from index 2 and any prefix is dropped to fit the mask.
                if (!number.equals("") && number.length() > 11) {
                    int startIndex = number.length() - 11;
                    number = number.substring(startIndex);
                }
                editTextTelefone.addTextChangedListener(celphoneMask);
            } else {
                // Landline numbers keep only their last 10 characters, matching the shorter mask.
                if (!number.equals("") && number.length() > 10) {
                    int startIndex = number.length() - 10;
                    number = number.substring(startIndex);
                }
                editTextTelefone.addTextChangedListener(phoneMask);
            }
        } else {
            editTextTelefone.setText("");
            editTextTelefone.addTextChangedListener(celphoneMask);
        }
        radioGroupPhone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                // Changing the type clears the text, because digits typed under one mask would not
                // fit the other pattern. The old listener is removed before the new one is added
                // so that the two masks never act together.
                if (checkedId == R.id.radioCelPhone) {
                    editTextTelefone.getText().clear();
                    inputEditTextPhone.setHint("Celular");

                    editTextTelefone.removeTextChangedListener(phoneMask);
                    editTextTelefone.addTextChangedListener(celphoneMask);
                } else {
                    editTextTelefone.getText().clear();
                    inputEditTextPhone.setHint("Telefone");
                    editTextTelefone.removeTextChangedListener(celphoneMask);
                    editTextTelefone.addTextChangedListener(phoneMask);
                }
            }
        });

        // The first stored user supplies the owner id used when save builds the Contact.
        user = UserDao.getInstance().findFirst();
        title.setText(getString(R.string.newcontact_title));
        if (idContactToEdit != 0L) {
            title.setText(getString(R.string.editcontact_title));
            populateFields();
        }

        spinnerLoad();
    }


    @BindView(R.id.phoneInput)
    MaskedEditText phoneInput;
    /**
     * Set by loadCSPMask; the mask's value callback keeps finalNumber, the field, equal to the
     * unmasked digits.
     */
    MaskedTextChangedListener currentListener;
    String number;
    private String contactNumber;
    private String finalNumber;
    private int operatorCode;

    /**
     * The spinner shows OperatorList.getOperatorName() while a selection reads getOperatorList()
     * at the same position, so the two lists must share order and size.
     */
    public void spinnerLoad() {

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, OperatorList.getOperatorName());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOperator.setAdapter(spinnerArrayAdapter);
        spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                operatorCode = OperatorList.getOperatorList().get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });
    }

    private void populateFields() {
        // Any type other than "MOBILE" counts as a landline. The radios are set before the text
        // because checking one fires the group listener, which clears the phone field.
        radioCelPhone.setChecked(contactToEdit.getType().equals("MOBILE"));
        radioPhone.setChecked(!contactToEdit.getType().equals("MOBILE"));
        editTextNome.setText(contactToEdit.getName());
        editTextTelefone.setText(number);

    }


    @Override
    @Subscribe
    public void showProgressDialog(BeginWork begin) {
        // Shown as indeterminate and not cancelable; it closes only when the EndWork event reaches
        // hideProgressDialog.
        dialog = ProgressDialog.show(this, "Aguarde",
                "Salvando dados do contato...", true, false);
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork end) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @OnClick(R.id.buttonSave)
    public void save(View view) {
        String number ="";
        // The flavor flag chooses the input. With it, "0" is prefixed to phoneInput's raw digits,
        // so a mobile number needs at least 13 raw digits and a landline at least 12. Without it,
        // dashes, parentheses and spaces are stripped from editTextTelefone, so "(11)98765-4321"
        // becomes "11987654321", 11 digits, which passes the mobile check.
        if(BuildConfig.CURRENT_FLAVOR.isCspMask()){
             number = "0" + phoneInput.getRawText();
            if (radioCelPhone.isChecked() && number.length() < 14) {
                phoneInput.setError(getString(R.string.invalid_celphone_number));
                return;
            }

            if (radioPhone.isChecked() && number.length() < 13) {
                phoneInput.setError(getString(R.string.invalid_phone_number));
                return;
            }
        }else{
             number = editTextTelefone.getText().toString();
            number = number.replace("-", "");
            number = number.replace("(", "");
            number = number.replace(")", "");
            number = number.replace(" ", "");

            if (radioCelPhone.isChecked() && number.length() < 11) {
                editTextTelefone.setError(getString(R.string.invalid_celphone_number));
                return;
            }

            if (radioPhone.isChecked() && number.length() < 10) {
                editTextTelefone.setError(getString(R.string.invalid_phone_number));
                return;
            }
        }

        XLog.info("Codigo numero: " + editTextTelefone.getText().toString());
        XLog.info("Codigo numero2: " + contactNumber);

        // The local copy shadows the field of the same name; it is captured by the Runnable, so it
        // has to be effectively final.
        String finalNumber = number;
        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {
                boolean isCell = radioCelPhone.isChecked();
                // The type string is "MOBILE" or "PHONE" from the radio state, and user.getId()
                // requires that a user was found in initializeUI.
                Contact contactToSave = new Contact(editTextNome.getText().toString(), finalNumber, isCell ? "MOBILE" : "PHONE", user.getId());
                if (contactToEdit != null) {
                    // Reusing the loaded contact's id makes saveOrUpdate receive the existing
                    // record's id instead of a new contact without one.
                    contactToSave.setId(contactToEdit.getId());
                }
                presenter.saveOrUpdate(contactToSave);
            }
        });
    }

    @Override
    public Class<?> getType() {
        return ContactNewActivity.class;
    }

    @Override
    public List<Contact> getList() {
        return null;
    }

    @Override
    public void notifyAdapter() {

    }

    @Override
    public void notifyAdapterFromDelete() {

    }

    @Override
    public void initiateListAdapter() {

    }

    @BindView(R.id.spinnerOperator)
    Spinner spinnerOperator;
    @BindView(R.id.inputEditTextPhone)
    TextInputLayout inputEditTextPhone;

    @Override
    public void setEmailFieldsVisible() {
        // Despite its name, this method hides the phone input layout; initiate calls it after
        // clearing the form.
        inputEditTextPhone.setVisibility(View.GONE);
    }

    @Override
    public void setPhoneFieldsVisible() {
        inputEditTextPhone.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessageErrorLimitReached() {

    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastLongMakeText(this, message);
    }

    @Override
    public void onItemAdapterClick(RealmObject object, int position) {

    }

    @Override
    public void onItemAdapterLongClick(RealmObject object, int position) {

    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance maintenance, int position) {

    }


    @Override
    public void initiate() {
        // Resets the form to empty, hides the phone layout and puts the focus on the name field.
        editTextNome.getText().clear();
        editTextTelefone.getText().clear();
        setEmailFieldsVisible();
        editTextNome.requestFocus();
    }

    @Override
    public void updateInterface(boolean syncStarted) {

    }

    @Override
    public void syncStarted(List<Command> commands) {

    }

    @Override
    public void finishActivity(Contact addedContact) {
        // Starts a contact sync for the stored user id, reports RESULT_OK to the caller, posts the
        // saved contact as a CUDEvent with code 1 on the event bus and then closes the screen.
        contactSyncPresenter.syncContacts(PreferenceManagement.getInstance(getContext()).getUserId());
        setResult(RESULT_OK);
        EventService.getInstance().post(new CUDEvent(addedContact, 1));
        finish();
    }

    private ProgressDialog dialog;

    /**
     * Attaches a mask listener to the given field and records it in currentListener; each change
     * stores the unmasked value in the finalNumber field.
     */
    public void loadCSPMask(EditText editText, String mask) {

        currentListener = new MaskedTextChangedListener(
                mask,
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

    /**
     * Request codes that tell the picker result and the permission result apart in the callbacks
     * below.
     */
    private final int PICK_CONTACT = 6969;
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_CONTACTS = 6864;
    @OnClick(R.id.layoutPhoneContact)
    public void layoutPhoneContactClick() {
        // With READ_CONTACTS already granted, the picker opens at once; otherwise the permission
        // request is made and onRequestPermissionsResult opens the picker on approval.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            pickContactFromPhone();
        } else {
            requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, "Permita o acesso à agenda para escolher um contato.",
                    MY_PERMISSIONS_REQUEST_READ_PHONE_CONTACTS);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial or an empty result leaves the form
        // unchanged.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContactFromPhone();
        }
    }

    @BindView(R.id.layoutPhoneContact)
    LinearLayout layoutPhoneContact;
    @BindView(R.id.inputMobileParent)
    TextInputLayout inputMobileParent;
    @BindView(R.id.linearRadioButtons)
    View linearRadioButtons;

    @Override
    public int getLayout() {
        return R.layout.activity_contact_new;
    }

    private void pickContactFromPhone() {
        // using native contacts selection
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == RESULT_OK) {


                    // Only PICK_CONTACT with RESULT_OK reaches here; a picked contact without rows
                    // skips everything because moveToFirst returns false.
                    Uri contactData = data.getData();
                    String contactId = "";
                    String hasPhone = "";
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        contactId = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));


                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number;
                        // otherwise the phone field is left untouched.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            String strContactId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, strContactId,
                                    new String[]{contactId}, null);
                            // Only the first phone row is used when a contact has several numbers.
                            phones.moveToFirst();
                            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));

                            // Only dashes and parentheses are removed here; spaces and a leading
                            // "+" stay in the field, and save later strips spaces in the
                            // non-flavor path.
                            number = number.replace("-", "");
                            number = number.replace("(", "");
                            number = number.replace(")", "");
                            editTextTelefone.setText(number);


                        }

                    }
                }
                break;


        }
    }
    /**
     * Created in onCreate and used only by finishActivity, to sync contacts after a save.
     */
    private ContactSyncContract.Presenter contactSyncPresenter;
}
