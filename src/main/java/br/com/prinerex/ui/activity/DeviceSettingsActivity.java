/*
 * Screen for viewing and editing one tracked device's settings: the person or vehicle details, the
 * reporting interval and the profile photo. The presenter loads the device and calls back
 * setDevice, then setPerson or setCar; those fill the form and reveal the matching layout. Saving
 * validates the form and then starts four save steps, each reporting through a setSaved...
 * callback into shared boolean flags, and the screen closes once all four flags are true. A
 * progress dialog is opened and closed by BeginWork and EndWork bus events.
 */
package br.com.prinerex.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.PersonDevice;
import br.com.prinerex.data.model.VehicleDevice;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceSettingsPresenter;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.DeviceSettingsView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeviceSettingsActivity extends BaseActivity implements DeviceSettingsView {

    /**
     * Intent extra keys read by initializeUI: the device id as a long, and the URL of the current
     * profile image.
     */
    public static final String DEVICE_EXTRA_ID = "deviceID";
    public static final String URL_EXTRA_PROFILE = "profileDownload";

    /**
     * Request code matched in onActivityResult to recognise the crop screen's answer.
     */
    private static final int ACTIVITY_CROP_RESULT = 9090;
    private static final int REQUEST_IMAGE_GALERY = 2;
    /**
     * Interval values are sixty times the named minutes: 300, 900 and 1800. onClickBtnInterval
     * picks one, and fillInterval compares the device's stored value against them.
     */
    private static final int CINCO_MINUTOS = 60 * 5;
    private static final int QUINZE_MINUTOS = 60 * 15;
    private static final int TRINTA_MINUTOS = 60 * 30;

    /**
     * Every view marked Nullable may be missing from the inflated layout without the binding
     * failing. The NotEmpty, Length and Checked annotations are the rules the form check enforces
     * before a save starts.
     */
    @Nullable
    @BindView(R.id.radio1)
    RadioButton radio1;

    @Nullable
    @BindView(R.id.radio2)
    RadioButton radio2;

    @Nullable
    @BindView(R.id.radio3)
    RadioButton radio3;

    @Nullable
    @BindView(R.id.editPersonName)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editPersonName;

    @Nullable
    @BindView(R.id.editIMEI)
    EditText editImei;

    @Nullable
    @BindView(R.id.editPhoneNumero)
    EditText editPhoneNumero;

    @Nullable
    @BindView(R.id.editDataNascimento)
    EditText editDataNascimento;

    @Nullable
    @BindView(R.id.editSexo)
    EditText editSexo;

    @Nullable
    @BindView(R.id.remotionOnOff)
    Switch remotionOnOff;

    @Nullable
    @BindView(R.id.editPhoneNumeroCar)
    EditText editPhoneNumeroCar;

    @Nullable
    @BindView(R.id.editIMEICar)
    EditText editImeiCar;

    @Nullable
    @BindView(R.id.editPeso)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editPeso;

    @Nullable
    @BindView(R.id.editAltura)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editAltura;

    @Nullable
    @BindView(R.id.editCarName)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editCarName;

    @Nullable
    @BindView(R.id.editLicensePlate)
    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    EditText editLicensePlate;

    @Nullable
    @BindView(R.id.editYear)
    @Length(min = 4, max = 4, messageResId = R.string.msg_car_model_year_size_4)
    EditText editYear;

    @Nullable
    @BindView(R.id.editManufacture)
    EditText editManufacture;

    @Nullable
    @BindView(R.id.editColor)
    EditText editColor;

    /**
     * Unlike most bindings here, this one and the two image views are required, so the layout must
     * contain them.
     */
    @BindView(R.id.removeWatch)
    View removeWatchButton;

    @Nullable
    @BindView(R.id.linearButtonTurnOff)
    View linearButtonTurnOff;

    @Nullable
    @BindView(R.id.linearButtonSpeedAlert)
    View linearButtonSpeedAlert;

    @Nullable
    @BindView(R.id.toggle_remotion)
    View toggleRemotion;

    @BindView(R.id.imgDevice)
    CircleImageView imageView;

    @BindView(R.id.emptyProfile)
    ImageView emptyProfile;

    @Nullable
    @BindView(R.id.radioGroupInterval)
    @Checked(messageResId = R.string.radio_interval_message_required)
    RadioGroup radioGroupInterval;

    @Nullable
    @BindView(R.id.layoutCar)
    View layoutCar;

    @Nullable
    @BindView(R.id.layoutPerson)
    View layoutPerson;

    private DeviceSettingsPresenter presenter;

    /**
     * Filled by the presenter callbacks. person and car stay null unless setPerson or setCar runs,
     * and the save steps use that null to tell which kind of device this is.
     */
    private Long deviceID;
    private Device device;
    private PersonDevice person;
    private VehicleDevice car;

    /**
     * Cropped photo chosen in this session; null means there is no new photo to upload.
     */
    private File fileSaved;

    /**
     * One flag per save step; finishSave needs all four set. A step with nothing to save sets its
     * flag at once.
     */
    private boolean savedPerson = false;
    private boolean savedCar = false;
    private boolean savedProfile = false;
    private boolean savedInterval = false;

    private ProgressDialog dialog;

    private String[] sexos;
    private String[] sexosDesc;

    /**
     * Stays null until the user taps an interval button, so an untouched interval is never sent.
     */
    private Integer interval;
    private String profileDownload;

    /**
     * Hides both detail layouts and the power-off button until setPerson or setCar shows the right
     * ones. It then requests the device data and loads the existing profile image.
     */
    @Override
    public void initializeUI() {
        layoutPerson.setVisibility(View.GONE);
        layoutCar.setVisibility(View.GONE);
        linearButtonTurnOff.setVisibility(View.GONE);

        setupToolbar("Configurações");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Defaults to 0 when the intent has no device id.
        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0);

        presenter.getDeviceInfo(this.deviceID);

        profileDownload = getIntent().getStringExtra(URL_EXTRA_PROFILE);

        Glide.with(this)
                .setDefaultRequestOptions(GlideUtils
                        .getDeviceDefaultOptions(device)
                        .fitCenter()
                        .centerCrop()
                )
                .load(profileDownload)
                .into(imageView);

        // Two parallel arrays: sexos holds the labels shown in editSexo and sexosDesc holds the
        // stored codes at the same index.
        sexos = getResources().getStringArray(R.array.sexo);
        sexosDesc = getResources().getStringArray(R.array.sexo_desc);

        editPhoneNumeroCar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the presenter already exists while the superclass setup
        // runs.
        presenter = new DeviceSettingsPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.removeWatch)
    public void removeWatchClick() {
        MessageUtils.showMessageQuestionBlack(this, "xD", "Importante!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button sends the recycle request; deviceDeleteSucess then
                // handles the outcome.
                presenter.recycleDevice(deviceID);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The four save calls run inside the callback given to formValidate. Each step either
        // calls the presenter, whose answer arrives later through a setSaved... callback, or sets
        // its own flag right away.
        if (item.getItemId() == R.id.action_save) {
            baseViewImp.formValidate(this, new Runnable() {
                @Override
                public void run() {
                    savePerson();
                    saveCar();
                    saveInterval();
                    saveDeviceProfile();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called through the event bus. The dialog is indeterminate and can be cancelled by the user.
     */
    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações do dispositivo...", true, true);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        // Checked because an EndWork can arrive when no dialog was ever opened, or after the user
        // cancelled it.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Must run before setPerson or setCar, because both read the IMEI and number from this device.
     */
    @Override
    public void setDevice(Device device) {
        this.device = device;
        fillInterval();
    }

    @Override
    public void setPerson(PersonDevice person) {
        this.person = person;
        editImei.setText(device.getImei().toString());
        editPhoneNumero.setText(FormatUtils.formatPhone(device.getNumber().toString()));
        // A missing weight or height shows as "0", which keeps the integer parsing in savePerson
        // from failing on empty text.
        editPeso.setText(person.getWeight() == null ? "0" : person.getWeight().toString());
        editAltura.setText(person.getHeight() != null ? person.getHeight().toString() : "0");
        editDataNascimento.setText(person.getBirthDate() == null ? "" : FormatUtils.formatDateHuman(person.getBirthDate()));
        // The stored gender code is turned into its display label; see getGenderDesc.
        editSexo.setText(getGenderDesc(person.getGender()));
        editPersonName.setText(person.getName());

        layoutPerson.setVisibility(View.VISIBLE);
        linearButtonTurnOff.setVisibility(View.VISIBLE);
        // For person devices the IMEI and phone fields stay hidden, although they are still filled
        // in.
        editImei.setVisibility(View.GONE);
        editPhoneNumero.setVisibility(View.GONE);
    }

    @Override
    public void setCar(VehicleDevice car) {
        this.car = car;
        editImei.setText(device.getImei().toString());
        editPhoneNumero.setText(FormatUtils.formatPhone(device.getNumber().toString()));
        editCarName.setText(car.getName());
        editManufacture.setText(car.getManufacture());
        editYear.setText(car.getModelYear());
        editLicensePlate.setText(car.getLicensePlate());
        editColor.setText(car.getColor());

        layoutCar.setVisibility(View.VISIBLE);
        // Vehicles get no power-off button. Their phone field was already hidden in initializeUI.
        linearButtonTurnOff.setVisibility(View.GONE);
    }

    @Optional
    @OnClick(R.id.remotionOnOff)
    public void remotionOnOffClick() {
        // The switch's state after the click is sent as the new on/off value.
        presenter.deviceRemotionOnOff(deviceID, remotionOnOff.isChecked());
    }

    @Optional
    @OnClick(R.id.linearButtonTurnOff)
    public void buttonTurnOff(View view) {
        // The power-off command is sent only when the user confirms. Success is reported through
        // devicePowerOffSuccess.
        MessageUtils.showMessageQuestion(this, "Um comando será enviado para desligar o relógio. Deseja continuar?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.devicePowerOff(deviceID);
            }
        });
    }

    @Optional
    @OnClick(R.id.linearButtonSpeedAlert)
    public void buttonSpeedAlert(View view) {
        Intent intent = new Intent(this, DeviceSpeedAlertSettingsActivity.class);
        // The speed-alert screen is passed the id under its own key, "deviceId".
        intent.putExtra("deviceId", deviceID);
        startActivity(intent);
    }

    @Override
    public void setSavedPerson(boolean save) {
        // A false result leaves the flag false, so the screen stays open. The same rule holds for
        // the other setSaved callbacks and setPhotoUploadResult.
        if (save) {
            savedPerson = save;
            finishSave();
        }
    }

    @Override
    public void setSavedInterval(boolean save) {
        if (save) {
            savedInterval = save;
            finishSave();
        }
    }

    @Override
    public void devicePowerOffSuccess() {
        MessageUtils.toastLongMakeText(this, "Comando enviado com sucesso. Em breve seu relógio será desligado!");
    }

    @Override
    public void deviceDeleteSucess() {
        // After deletion the user returns to the main screen, and this screen is closed so that
        // Back cannot reach a removed device.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void setSavedCar(boolean save) {
        if (save) {
            savedCar = save;
            finishSave();
        }
    }

    @Override
    public void setPhotoUploadResult(boolean save) {
        if (save) {
            // Stores null for this device in the application's bitmap map, so the old cached image
            // is not reused after a new upload.
            getCustomApplication().getMapBitmap().put(deviceID, null);
            savedProfile = save;
            finishSave();
        }
    }

    @OnClick(R.id.editDataNascimento)
    public void editDataNascimentoOnClick(View view) {
        Date date;
        // An empty field opens the picker on today's date; otherwise the picker opens on the date
        // already entered.
        if (editDataNascimento.getText().toString().isEmpty()) {
            date = new Date();
        } else {
            date = FormatUtils.humanFormatToDate(editDataNascimento.getText().toString());
        }
        final Calendar c = Calendar.getInstance(new Locale("pt", "BR"));
        c.setTime(date);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this, R.style.MyDialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // A fresh calendar keeps the current time of day and replaces only the
                        // year, month and day. monthOfYear is zero-based, like Calendar.MONTH.
                        final Calendar c = Calendar.getInstance();

                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        editDataNascimento.setText(FormatUtils.formatDateHuman(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }

    @OnClick(R.id.editSexo)
    public void editSexoOnClick(View view) {
        MessageUtils.showDialogPick(this, null, R.array.sexo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Shows the chosen label. getGender maps it to the stored code when saving.
                editSexo.setText(getResources().getStringArray(R.array.sexo)[i]);
            }
        }, null);
    }

    @Override
    public void showUserMessage(String message) {
        MessageUtils.toastShortMakeText(this, message);
    }

    @OnClick({R.id.imgDevice, R.id.txtAlterarImagem, R.id.emptyProfile})
    public void imgDevice(View view) {
        Intent intentCrop = new Intent(DeviceSettingsActivity.this, ImageCropActivity.class);
        // Crop with a border and no automatic upload. The file is uploaded only on save, by
        // saveDeviceProfile.
        intentCrop.putExtra("br.com.prinerex.ampla.PHOTOCROPBORDER", true);
        intentCrop.putExtra("br.com.prinerex.ampla.UPLOADAUTOMATICALLY", false);
        startActivityForResult(intentCrop, ACTIVITY_CROP_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_CROP_RESULT) {
            // Cancelled crops change nothing. On success the returned path is previewed right away
            // and kept for upload.
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("br.com.prinerex.ampla.UPLOADED_FILENAME");
                final File file = new File(path);

                Glide.with(this)
                        .load(file)
                        .apply(new RequestOptions().fitCenter().centerCrop())
                        .into(imageView);

                fileSaved = file;
                // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
                emptyProfile.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick({R.id.radio1, R.id.radio2, R.id.radio3})
    public void onClickBtnInterval(RadioButton radioButton) {
        // Example: tapping radio2 sets interval to 900, which saveInterval later sends along with
        // the device's current value.
        switch (radioButton.getId()) {
            case R.id.radio1:
                interval = CINCO_MINUTOS;
                break;
            case R.id.radio2:
                interval = QUINZE_MINUTOS;
                break;
            case R.id.radio3:
                interval = TRINTA_MINUTOS;
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device;
    }

    @Override
    public Class<?> getType() {
        return DeviceSettingsActivity.class;
    }

    /**
     * Example: a vehicle device with no new photo and no interval change marks person, profile and
     * interval as saved at once. The screen then waits only for setSavedCar(true) from the
     * presenter before it returns RESULT_OK.
     */
    private void finishSave() {
        if (savedPerson && savedCar && savedProfile && savedInterval) {
            setResult(RESULT_OK);
            showUserMessage("Salvo com Sucesso");
            finish();
        }
    }

    /**
     * Checks the button of the device's interval (the first one for any other); interval is not
     * assigned, so the shown selection alone does not trigger an interval update.
     */
    private void fillInterval() {
        // The null test comes first because the later comparisons unbox current against the int
        // constants.
        Integer current = device.getInterval();
        (current == null ? radio1 : current == QUINZE_MINUTOS ? radio2 : current == TRINTA_MINUTOS ? radio3 : radio1).setChecked(true);
    }

    private void savePerson() {
        // A device without person data has nothing to save here, so this step counts as done.
        if (person == null) {
            setSavedPerson(true);
        } else {
            String name = editPersonName.getText().toString();
            // The birth date is read back from the same human format that setPerson and the picker
            // write.
            Date birthDate = FormatUtils.humanFormatToDate(editDataNascimento.getText().toString());
            String gender = getGender(editSexo.getText().toString());
            // Integer.valueOf throws on empty or non-numeric text: the form's check keeps these
            // fields filled, and they take digits only. Setting them shows "0" when the value is
            // absent.
            Integer weight = Integer.valueOf(editPeso.getText().toString());
            Integer height = Integer.valueOf(editAltura.getText().toString());
            presenter.updateDeviceInfo(person.getId(), name, birthDate, gender, weight, height);
        }
    }

    private void saveCar() {
        // A device without vehicle data counts as saved. Otherwise the fields are sent as raw
        // text, and the form check has limited the model year to four characters.
        if (car == null) {
            setSavedCar(true);
        } else {
            String name = editCarName.getText().toString();
            String manufacture = editManufacture.getText().toString();
            String modelYear = editYear.getText().toString();
            String licensePlate = editLicensePlate.getText().toString();
            String color = editColor.getText().toString();
            presenter.updateDeviceInfo(car.getId(), name, manufacture, modelYear, licensePlate, color);
        }
    }

    private void saveDeviceProfile() {
        // With no cropped photo, the profile step is marked done without an upload.
        if (fileSaved == null) {
            setPhotoUploadResult(true);
        } else presenter.uploadphoto(fileSaved, deviceID);
    }

    private void saveInterval() {
        if (interval != null) {
            // Sends both the device's stored interval and the newly chosen value.
            presenter.updateInterval(device.getInterval(), interval);

        } else setSavedInterval(true);
    }

    private String getGender(String sexo) {
        // Only an exact match with the first label gives the first code; any other text, empty
        // included, gives the second code.
        return sexo.equals(sexos[0]) ? sexosDesc[0] : sexosDesc[1];
    }

    private String getGenderDesc(String sexo) {
        // A null or empty code shows as an empty field. Any non-empty code other than the first
        // maps to the second label.
        if (sexo != null && !sexo.isEmpty()) {
            return sexo.equals(sexosDesc[0]) ? sexos[0] : sexos[1];
        }
        return "";
    }

}
