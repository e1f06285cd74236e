/*
 * Edits the profile of the person linked to a watch device, and can also replace the device photo.
 * initializeUI loads the device from the local DAO and shows its current photo. It then asks the
 * presenter for the person, who comes back through setPerson to fill the form. The save menu
 * action runs form validation and then starts two separate saves: the person update and, only when
 * a new cropped photo was picked, the photo upload. Each save reports through setSavedPerson or
 * setPhotoUploadResult, and the screen closes only after both have reported success.
 */
package br.com.prinerex.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.PersonDevice;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceSettingsWatchPresenter;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.DeviceSettingsWatchView;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeviceSettingsWatchActivity extends BaseActivity implements DeviceSettingsWatchView {

    @BindView(R.id.editPersonName)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editPersonName;

    @BindView(R.id.editDataNascimento)
    EditText editDataNascimento;

    @BindView(R.id.editSexo)
    EditText editSexo;

    @BindView(R.id.editPeso)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editPeso;

    @BindView(R.id.editAltura)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editAltura;

    @BindView(R.id.editIMEI)
    EditText editImei;

    @BindView(R.id.editPhoneNumero)
    EditText editPhoneNumero;

    @BindView(R.id.imgDevice)
    CircleImageView imageView;

    @BindView(R.id.emptyProfile)
    ImageView emptyProfile;


    /**
     * Intent extra key for the device id as a long; when the extra is missing, initializeUI looks
     * up id 0.
     */
    public static final String DEVICE_EXTRA_ID = "deviceId";

    private Device device;
    private DeviceSettingsWatchPresenter presenter;
    private Long deviceID;

    /**
     * Display labels from R.array.sexo, the same array the gender picker shows; they line up by
     * position with sexosDesc.
     */
    private String[] sexos;

    /**
     * Stored gender values from R.array.sexo_desc; getGender and getGenderDesc translate between
     * the two arrays by index.
     */
    private String[] sexosDesc;

    /**
     * Set by setPerson; while it is null, savePerson skips the update and reports success at once.
     */
    private PersonDevice person;

    private ProgressDialog dialog;

    /**
     * Completion flags for the two halves of a save, and finishSave needs both to be true. They
     * are never reset, so a half that succeeded once still counts as done on later save attempts.
     */
    private boolean savedPerson = false;
    private boolean savedProfile = false;
    private static final int ACTIVITY_CROP_RESULT = 9088;

    /**
     * Cropped image picked in this session, kept until save uploads it; null means the photo is
     * unchanged.
     */
    private File fileSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it already exists if the base class's setup calls
        // initializeUI, which uses it.
        presenter = new DeviceSettingsWatchPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_settings_watch;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Dados do relógio");

        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0);
        device = DeviceDao.getInstance().findOne(deviceID);
        sexos= getResources().getStringArray(R.array.sexo);
        sexosDesc= getResources().getStringArray(R.array.sexo_desc);

        // Shows the current photo with the device-specific default options; device is dereferenced
        // directly, so findOne must find the id.
        Glide.with(this)
                .setDefaultRequestOptions(GlideUtils.getDeviceDefaultOptions(device).fitCenter().centerCrop())
                .load(device.getProfileDownload())
                .into(imageView);

        // The answer arrives asynchronously through setPerson.
        presenter.getPersonInfo(device);
    }

    @Override
    public void setPerson(PersonDevice personDTO) {

        this.person = personDTO;

        // A missing weight or height is shown as "0" so that savePerson can parse it back to an
        // integer (the form's check keeps both filled); a missing birth date is shown empty.
        editPeso.setText(personDTO.getWeight() == null? "0" :person.getWeight().toString());
        editAltura.setText(person.getHeight() != null ? person.getHeight().toString() : "0");
        editDataNascimento.setText(person.getBirthDate() == null ? "" : FormatUtils.formatDateHuman(person.getBirthDate()));
        editSexo.setText(getGenderDesc(person.getGender()));
        editPersonName.setText(person.getName());

        // The IMEI and phone fields are not used by this person form, so they are hidden.
        editImei.setVisibility(View.GONE);
        editPhoneNumero.setVisibility(View.GONE);

    }

    @Override
    public void setDevice(Device device) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_speed_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save: {
                // Both saves start together inside the validation callback; they may finish in
                // either order, and finishSave waits for the second one.
                baseViewImp.formValidate(DeviceSettingsWatchActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        savePerson();
                        saveDeviceProfile();
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no new photo there is nothing to upload, so the photo half reports success at once;
     * otherwise the presenter uploads and calls setPhotoUploadResult later.
     */
    private void saveDeviceProfile() {
        if (fileSaved == null) {
            setPhotoUploadResult(true);
            return;
        }

        presenter.uploadphoto(fileSaved, deviceID);
    }

    @Override
    public void showUserMessage(String msg) {
        MessageUtils.toastShortMakeText(this, msg);
    }

    @Override
    public void setSavedPerson(boolean value) {
        // A false result leaves the flag as it was, so the screen stays open and the user can save
        // again.
        if (value) {
            savedPerson = value;
            finishSave();
        }
    }

    private void finishSave() {
        // Runs after each half reports. The first call returns quietly; the second, with both
        // flags true, shows the success toast and closes.
        if (savedPerson && savedProfile) {
            showUserMessage("Salvo com Sucesso");
            finish();
        }
    }

    @Override
    public void setPhotoUploadResult(boolean value) {
        if (value) {
            // Clears this device's entry in the application-wide bitmap map so the old photo is
            // not reused after the upload.
            getCustomApplication().getMapBitmap().put(deviceID, null);
            savedProfile = value;
            finishSave();
        }
    }

    private void savePerson() {
        if (person == null) {
            setSavedPerson(true);
            return;
        }

        String nameText = editPersonName.getText().toString();
        // Fields are read back in the formats setPerson wrote: the human date format, and the
        // display gender label, which getGender turns into the stored value.
        Date date = FormatUtils.humanFormatToDate(editDataNascimento.getText().toString());
        String sexo = getGender(editSexo.getText().toString());
        Integer peso = Integer.valueOf(editPeso.getText().toString());
        Integer altura = Integer.valueOf(editAltura.getText().toString());
        // The presenter reports the outcome through setSavedPerson.
        presenter.updateDeviceInfo(person.getId(), nameText, date, sexo, peso, altura);
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork event) {
        // Each BeginWork opens a new cancelable, indeterminate dialog and overwrites the field, so
        // EndWork dismisses only the latest one.
        dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações do dispositivo...", true, true);
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick(R.id.editDataNascimento)
    public void editDataNascimentoOnClick(View view) {

        // An empty field opens the picker on today; otherwise it opens on the date already shown.
        Date date = editDataNascimento.getText().toString().isEmpty()
                ? new Date()
                : FormatUtils.humanFormatToDate(editDataNascimento.getText().toString());

        Calendar calendar = Calendar.getInstance(new Locale("pt", "BR"));
        calendar.setTime(date);

        // Calendar months are zero-based, like the picker's, so they pass through unchanged; 5
        // March 1990 arrives as month 2.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Starts from the current moment and replaces only year, month and day; only the
                // date part reaches the field.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                editDataNascimento.setText(FormatUtils.formatDateHuman(cal.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @OnClick(R.id.editSexo)
    public void editSexoOnClick(View view) {
        // Writes the chosen label from R.array.sexo; because sexos was read from the same array,
        // getGender can map it back by position.
        MessageUtils.showDialogPick(this, null, R.array.sexo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editSexo.setText(getResources().getStringArray(R.array.sexo)[i]);
            }
        }, null);
    }

    @OnClick({R.id.imgDevice, R.id.emptyProfile, R.id.textTouch})
    public void imgDevice(View view) {
        // Opens the crop screen with automatic upload off, so the picked file is only previewed
        // here and is uploaded on save.
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("br.com.prinerex.ampla.PHOTOCROPBORDER", true);
        intent.putExtra("br.com.prinerex.ampla.UPLOADAUTOMATICALLY", false);
        startActivityForResult(intent, ACTIVITY_CROP_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or unrelated results are ignored, and fileSaved keeps its old value.
        if (requestCode == ACTIVITY_CROP_RESULT && resultCode == RESULT_OK) {
            String filename = data.getStringExtra("br.com.prinerex.ampla.UPLOADED_FILENAME");
            File uploadedFile = new File(filename);

            Glide.with(this)
                    .load(uploadedFile)
                    .apply(new RequestOptions()
                            .fitCenter()
                            .centerCrop())
                    .into(imageView);

            fileSaved = uploadedFile;
            // Hides the empty-profile placeholder now that a preview is shown.
            emptyProfile.setVisibility(View.INVISIBLE);
        }
    }

    private String getGender(String value) {
        // Only an exact match with the first label gives sexosDesc[0]; any other text, including
        // an empty field, gives sexosDesc[1].
        return value.equals(sexos[0]) ? sexosDesc[0] : sexosDesc[1];
    }

    private String getGenderDesc(String value) {
        XLog.info("Gender: " + value);
        // A null or empty stored gender shows an empty field. Otherwise sexosDesc[0] shows
        // sexos[0], and any other value shows sexos[1].
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.equals(sexosDesc[0]) ? sexos[0] : sexos[1];
    }
}
