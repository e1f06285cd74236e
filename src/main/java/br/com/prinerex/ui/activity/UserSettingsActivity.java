/*
 * Lets the user view and edit the locally stored profile: name, CPF/CNPJ, birth date, gender,
 * mobile number and profile photo. initializeUI loads the first stored User, installs the input
 * masks and formats the phone, then populateFields copies the user into the views. Saving
 * validates the form and the birth date, builds a fresh User from the id and the edited fields,
 * and hands it to UserSettingsPresenter. The presenter reports back through updateSuccess,
 * updateError and uploadPhotoSuccess, while BeginWork and EndWork bus events show and hide a
 * progress dialog. Phone editing and photo cropping run in separate activities whose results
 * return through onActivityResult.
 */
package br.com.prinerex.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.event.EventService;
import br.com.prinerex.presenter.UserSettingsPresenter;
import br.com.prinerex.ui.activity.userPhoneEdit.PhoneUpdateActivity;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.Mask;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.validation.CpfCnpj;
import br.com.prinerex.view.UserSettingsView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UserSettingsActivity extends BaseActivity implements UserSettingsView, DatePickerDialog.OnDateSetListener {

    /**
     * Request codes passed to startActivityForResult, which onActivityResult uses to tell the
     * phone and crop results apart. The phone code, turned into a string, is also the extra key
     * that holds the returned number.
     */
    private static final int ACTIVITY_PHONE_RESULT = 8080;
    private static final int ACTIVITY_CROP_RESULT = 9090;

    @BindView(R.id.imageProfile)
    CircleImageView profile;
    /**
     * A Saripaar-style rule with isRequired false, so an empty CPF/CNPJ is allowed but a non-empty
     * value must pass the check.
     */
    @CpfCnpj(isRequired = false, messageResId = R.string.msg_cpf_invalid)
    @BindView(R.id.editTextCpf)
    EditText cpf;
    @BindView(R.id.editTextEmail)
    @Email(messageResId = R.string.msg_valid_email)
    EditText email;
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    @BindView(R.id.editTextNome)
    EditText nome;
    @BindView(R.id.editTextBirthday)
    EditText birthday;
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    @BindView(R.id.editTextTelefone)
    EditText telefone;
    /**
     * Gender values from resources. Index 0 pairs with radioMasculino and index 1 with
     * radioFeminino, both when filling the radios and when saving.
     */
    @BindArray(R.array.sexo_desc)
    String[] arrayGeneroValue;
    @BindView(R.id.genero)
    RadioGroup radioGroup;
    @BindView(R.id.radioFeminino)
    RadioButton radioFeminino;
    @BindView(R.id.radioMasculino)
    RadioButton radioMasculino;
    @BindView(R.id.emptyProfile)
    ImageView emptyProfile;


    private DatePickerDialog datePickerDialog;
    /**
     * The locally stored user loaded in initializeUI. Its id keys saves and photo uploads, and it
     * is the object posted after a successful update.
     */
    private User user;
    private TextWatcher cpfMask;
    private TextWatcher dateMask;
    private TextWatcher phoneMask;
    private UserSettingsPresenter presenter;
    private ProgressDialog dialog;
    /**
     * The last cropped photo file. It is reset in initializeUI and set when a crop result arrives.
     */
    private File fileSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists while base-class setup
        // runs.
        presenter = new UserSettingsPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_settings;
    }

    @Override
    public void initializeUI() {

        this.fileSaved = null;

        // The e-mail field shows the login and cannot be edited, though save still sends its text.
        this.email.setEnabled(false);
        this.cpfMask = Mask.insert("###.###.###-##", this.cpf);
        this.cpf.addTextChangedListener(cpfMask);
        this.dateMask = Mask.insert("##/##/####", this.birthday);
        this.birthday.addTextChangedListener(dateMask);
        this.setupToolbar(R.string.user_settings_title);

        // The screen needs a stored user; without one it fails at once instead of showing empty
        // fields.
        this.user = UserDao.getInstance().findFirst();
        if (user == null) {
            throw new RuntimeException("Usuário não encontrado localmente. É necessário efetuar login");
        }
        // Chooses a display mask by digit count. Ten digits get (##)####-####. Eleven digits get
        // 55 prefixed so they fit the 13-digit mask, e.g. 11987654321 becomes 5511987654321.
        // Fourteen digits, and any other length, use the mask with a leading 0.
        if(user.getMobile() != null )
        {
            Log.d("UserSettings",  "User mobile: " + user.getMobile());
            if(user.getMobile() != null && user.getMobile().toString().length() == 10) {
                this.telefone.setText(Mask.formatStringWithMask((user.getMobile() != null ? user.getMobile().toString() : ""),"(##)####-####"));
            }else if(user.getMobile() != null && user.getMobile().toString().length() == 11) {
                this.telefone.setText(Mask.formatStringWithMask((user.getMobile() != null ?  "55" + user.getMobile().toString() : ""),"[00] ([00]) [00000]-[0000]"));
            }else if(user.getMobile().toString().length() == 13) {
                this.telefone.setText(Mask.formatStringWithMask((user.getMobile() != null ? user.getMobile().toString() : ""),"[00] ([00]) [00000]-[0000]"));
            }else if(user.getMobile().toString().length() == 14){
                this.telefone.setText(Mask.formatStringWithMask((user.getMobile() != null ? user.getMobile().toString() : ""),"0 [00] ([00]) [00000]-[0000]"));
            }
            else{
                this.telefone.setText(Mask.formatStringWithMask((user.getMobile() != null ? user.getMobile().toString() : ""),"0 [00] ([00]) [00000]-[0000]"));
            }
        }

        this.populateFields();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar save action runs the same path as the save button; save ignores its view
        // argument, so null is passed.
        if (item.getItemId() == R.id.action_save) {
            this.save(null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateFields() {

        // With no download URL the placeholder image is shown and the photo view hidden; otherwise
        // Glide loads the URL center-cropped.
        boolean hasProfile = user.getProfileDownload() != null && !user.getProfileDownload().isEmpty();

        if(hasProfile){
            this.emptyProfile.setVisibility(View.INVISIBLE);
            Glide.with(this).load(this.user.getProfileDownload()).apply(new RequestOptions().centerCrop()).into(this.profile);
        }else {
            this.emptyProfile.setVisibility(View.VISIBLE);
            this.profile.setVisibility(View.INVISIBLE);
        }

        // Converts a server timestamp such as 1990-02-01T00:00:00 to 01/02/1990, then strips the
        // slashes to 01021990, leaving the separators to the birthday field's mask listener.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String birthDate = "";
        try {
            birthDate = (this.user.getBirthDate() != null) ? sdf.format(serverFormat.parse(this.user.getBirthDate())) : "";
            birthDate = birthDate.replaceAll("/", "");
        } catch (ParseException e) {
            // an unparseable birth date leaves the field empty
        }
        this.nome.setText(this.user.getName());
        this.email.setText(this.user.getLogin());
        this.birthday.setText(birthDate);
        this.cpf.setText((this.user.getCpfCnpj() != null) ? this.user.getCpfCnpj() : "");
        // A missing gender selects masculine by default; feminine is checked only on an exact
        // match with the second array value.
        this.radioMasculino.setChecked(this.user.getGender() == null || this.arrayGeneroValue[0].equals(this.user.getGender()));
        this.radioFeminino.setChecked(this.user.getGender() != null && this.arrayGeneroValue[1].equals(this.user.getGender()));
    }

    @OnClick(R.id.editTextTelefone)
    public void editTelefone() {
        logActivityFlow("UserRegisterActivity", "PhoneUpdateActivity");
        startActivityForResult(new Intent(this, PhoneUpdateActivity.class),ACTIVITY_PHONE_RESULT);
    }

    @OnClick(R.id.saveButton)
    public void save(View view) {
        // The save steps live in this runnable, which is handed to formValidate, and formValidate
        // decides whether it runs.
        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {

                // Validar a data se houver
                if (!"".equals(birthday.getText().toString().replaceAll("/", ""))) {
                    // The text is parsed and formatted again. SimpleDateFormat is lenient by
                    // default, so 31/02/2000 parses to 02/03/2000; the two strings then differ and
                    // the date is rejected. Today and future dates are rejected too, and any
                    // rejection returns without saving.
                    try {
                        String dateToValidate = birthday.getText().toString();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        Date dataToBeValidated = sdf.parse(dateToValidate);

                        String toValidateDate = sdf.format(sdf.parse(dateToValidate));

                        Date dataToday = Calendar.getInstance(TimeZone.getDefault()).getTime();

                        String todayDateString = sdf.format(dataToday);

                        if (!dateToValidate.equals(toValidateDate)
                                || dataToBeValidated.after(dataToday)
                                || dateToValidate.equals(todayDateString)) {

                            birthday.setError("Data inválida");
                            return;
                        }
                    } catch (ParseException e) {
                        birthday.setError("Data inválida");
                        return;
                    }
                }
                // A fresh User is sent instead of the stored one. It carries the id plus the form
                // values.
                User updateUser = new User();
                updateUser.setId(user.getId());
                updateUser.setName(nome.getText().toString());
                updateUser.setEmail(email.getText().toString());
                // CPF/CNPJ is sent only when its field is visible. The regex drops every non-word
                // character and underscore, so 123.456.789-09 becomes 12345678909.
                if (cpf.isShown())
                    updateUser.setCpfCnpj(cpf.getText().toString().replaceAll("[\\W]|_", ""));
                updateUser.setBirthDate(birthday.getText().toString());
                updateUser.setGender(radioMasculino.isChecked() ? arrayGeneroValue[0] : arrayGeneroValue[1]);

                // The same stripping turns (11)98765-4321 into 11987654321 for Long.valueOf. An
                // empty field sends no mobile.
                String mobile = telefone.getText().toString().replaceAll("[\\W]|_", "");
                updateUser.setMobile(!telefone.getText().toString().isEmpty() ? Long.valueOf(mobile) : null);

                presenter.save(updateUser);
            }
        });
    }

    @Override
    public void sendSmsMessageOk(String phoneNumber, String code) {

    }

    /**
     * Opens the date picker on the date already typed, or on today when the field is empty.
     * Calendar months are zero-based, matching what DatePickerDialog expects.
     */
    public void birthdayClick(View view) {
        int year;
        int month;
        int day;
        Calendar now = GregorianCalendar.getInstance();
        if (!this.birthday.getText().toString().isEmpty()) {
            now.setTime(FormatUtils.humanFormatToDate(this.birthday.getText().toString()));
        }
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        this.datePickerDialog = new DatePickerDialog(this, R.style.MyDialogTheme, this, year, month, day);

        this.datePickerDialog.show();
    }

    @Override
    public Class<?> getType() {
        return UserSettingsActivity.class;
    }

    /**
     * Bus subscriber: any BeginWork event opens an indeterminate, cancelable progress dialog.
     */
    @Override
    @Subscribe
    public void showProgressDialog(BeginWork begin) {
        this.dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações de usuário...", true, true);
    }

    /**
     * Closes the dialog on EndWork. The checks cover an EndWork that arrives with no dialog open,
     * or after the user cancelled it.
     */
    @Override
    @Subscribe
    public void hideProgressDialog(EndWork end) {
        if (this.dialog != null && dialog.isShowing())
            this.dialog.dismiss();
    }

    /**
     * Both the photo and its placeholder open the crop screen. Automatic upload is switched off
     * there because the upload is started from onActivityResult.
     */
    @OnClick({R.id.imageProfile,R.id.emptyProfile})
    public void profileImageClick(View view)
    {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("br.com.prinerex.ampla.PHOTOCROPBORDER",true);
        intent.putExtra("br.com.prinerex.ampla.UPLOADAUTOMATICALLY", false);
        startActivityForResult(intent, ACTIVITY_CROP_RESULT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ACTIVITY_PHONE_RESULT && resultCode == RESULT_OK)
        {
            // The returned number is formatted by flavor. With the CSP mask it is laid out
            // directly; otherwise a (##)#####-#### mask listener is attached and formats the text
            // as it is set.
            if(BuildConfig.CURRENT_FLAVOR.isCspMask()) {
                this.telefone.setText("");
                Log.d("UserSetingsOnResult", "number: " + data.getStringExtra(String.valueOf(ACTIVITY_PHONE_RESULT)));
                this.telefone.setText(Mask.formatStringWithMask(data.getStringExtra(String.valueOf(ACTIVITY_PHONE_RESULT)),"0 [00] ([00]) [00000]-[0000]"));
            }else{
                // The old listener is removed first, so repeated phone edits never stack mask
                // listeners on the field.
                this.telefone.removeTextChangedListener(phoneMask);
                this.phoneMask = Mask.insert("(##)#####-####", this.telefone);
                this.telefone.addTextChangedListener(phoneMask);
                this.telefone.setText(data.getStringExtra(String.valueOf(ACTIVITY_PHONE_RESULT)));
            }
        }
        // Shows the cropped file at once, then uploads it under the stored user's id.
        // uploadPhotoSuccess follows when the presenter reports success.
        if(requestCode == ACTIVITY_CROP_RESULT && resultCode == RESULT_OK)
        {
            String path = data.getStringExtra("br.com.prinerex.ampla.UPLOADED_FILENAME");
            System.out.println("UserSettings image path: " + path);
            File result = new File(path);
            System.out.println("UserSettings image path: "  + " file:" + result);
            Glide.with(this).load(result).apply(new RequestOptions().
                    placeholder(R.drawable.ic_icon_user).
                    error(R.drawable.ic_icon_user).centerCrop()).
                    into(this.profile);
            this.fileSaved = result;
            System.out.println("UserSettings image path: "  + " fileSaved:" + this.fileSaved);
            if(this.fileSaved != null) {
                System.out.println("UserSettings image path: "  + " upload:" + this.fileSaved);
                this.presenter.uploadUserImageProfile(this.fileSaved, this.user.getId());
            }
        }
    }

    @Override
    public void updateSuccess(boolean finish) {
        // Posts the stored user with code 2 on the event bus so other subscribers can react to the
        // change.
        CUDEvent<User> event = new CUDEvent<>(this.user, 2);
        System.out.println("UserSettings image path: "  + " Dados atualizados com sucesso:");
        EventService.getInstance().post(event);
        MessageUtils.toastShortMakeText(this,"Dados atualizados com sucesso");
        // Only a form save may close the screen; a photo upload passes false and keeps it open.
        if(finish){
           finish();
        }
    }

    @Override
    public void uploadPhotoSuccess(File fileSaved, String fileName) {
        this.updateSuccess(false);
    }

    @Override
    public void updateError(String message) {
        MessageUtils.showAlertDialog(this, "Não foi possível atualizar as informações\n" + message);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Starts from the current instant, so only the year, month and day come from the picker
        // before the date is written back in display format.
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.set(Calendar.YEAR, year);
        dateSelected.set(Calendar.MONTH, month);
        dateSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.birthday.setText(FormatUtils.formatDateHuman(dateSelected.getTime()));
    }


}
