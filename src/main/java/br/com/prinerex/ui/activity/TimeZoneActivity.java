/*
 * Lets the user pick one of sixteen IANA region names from a spinner and hands the choice to
 * TimeZonePresenter. initializeUI reads the user id from preferences and the first stored user,
 * asks the presenter for metadata, and preselects the user's stored zone. getPosition turns a
 * region name into a spinner position, and the selection listener turns a position back into a
 * name. The progress dialog follows BeginWork and EndWork bus events, and the presenter reaches
 * back through setTimeZone and deviceRemotionAlertSucess. Finish sends the selected zone; Cancel
 * closes with RESULT_CANCELED.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.TimeZonePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.DeviceRemotionAlertView;
import br.com.prinerex.view.TimeZoneAlertView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

/**
 * Implementing both view interfaces lets onCreate pass this activity to TimeZonePresenter as its
 * view.
 */
public class TimeZoneActivity extends BaseActivity implements TimeZoneAlertView, DeviceRemotionAlertView {

    public static final String DEVICE_EXTRA_ID = "deviceId";

    @BindView(R.id.finishTimeZoneButton)
    Button finishTimeZoneButton;
    @BindView(R.id.cancelTimeZoneButton)
    Button cancelTimeZoneButton;

    public TimeZonePresenter presenter;
    private User user;
    private ProgressDialog dialog;
    /**
     * Read from preferences, not from the user record, and used both for the metadata request and
     * for the time zone change.
     */
    private Long userId;
    /**
     * Region name that Finish sends; it starts as the stored user's value and is replaced whenever
     * the spinner reports a selection.
     */
    private String timezone;
    private Spinner staticSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so any code the base class runs during its own onCreate
        // already sees a non-null presenter.
        presenter = new TimeZonePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_timezone;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    // Spinner positions follow the order of R.array.timezone_array; unknown regions fall back to Sao_Paulo.
    public Integer getPosition(String region) {
        // Starts at the same value as the default branch, so Sao_Paulo's position 7 is the answer
        // for any name not listed.
        Integer index = 7;
        // A switch on a null String throws NullPointerException, which is why both callers test
        // for null and choose 7 themselves. Example: "America/Cuiaba" gives 8, the ninth entry of
        // the array.
        switch (region) {
            case "America/Rio_Branco":
                index = 0;
                break;
            case "America/Maceio":
                index = 1;
                break;
            case "America/Manaus":
                index = 2;
                break;
            case "America/Eirunepe":
                index = 3;
                break;
            case "America/Noronha":
                index = 4;
                break;
            case "America/Bahia":
                index = 5;
                break;
            case "America/Fortaleza":
                index = 6;
                break;
            case "America/Sao_Paulo":
                index = 7;
                break;
            case "America/Cuiaba":
                index = 8;
                break;
            case "America/Campo_Grande":
                index = 9;
                break;
            case "America/Belem":
                index = 10;
                break;
            case "America/Santarem":
                index = 11;
                break;
            case "America/Recife":
                index = 12;
                break;
            case "America/Porto_Velho":
                index = 13;
                break;
            case "America/Boa_Vista":
                index = 14;
                break;
            case "America/Araguaina":
                index = 15;
                break;
            default:
                index = 7;
        }
        return index;
    }

    @Override
    public void initializeUI() {
        userId = PreferenceManagement.getInstance(this).getUserId();
        // The first stored user supplies the current time zone used to preselect the spinner.
        user = UserDao.getInstance().findFirst();

        presenter.getMetaDataInfo(userId);

        timezone = user.getTimeZone();
        staticSpinner = findViewById(R.id.static_spinner);
        // The order of R.array.timezone_array must match both getPosition and the listener's
        // switch, or the shown label and the sent region disagree.
        ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter
                .createFromResource(this, R.array.timezone_array, android.R.layout.simple_spinner_item);
        staticAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        staticSpinner.setAdapter(staticAdapter);
        // A user with no stored zone starts on position 7, Sao_Paulo, but timezone stays null
        // until the spinner reports a selection.
        if (timezone != null) {
            staticSpinner.setSelection(getPosition(timezone));
        } else {
            staticSpinner.setSelection(7);
        }

        staticSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Mirrors getPosition in reverse: position 2 becomes "America/Manaus", and
                // getPosition("America/Manaus") gives 2 again.
                switch (position) {
                    case 0:
                        timezone = "America/Rio_Branco";
                        break;
                    case 1:
                        timezone = "America/Maceio";
                        break;
                    case 2:
                        timezone = "America/Manaus";
                        break;
                    case 3:
                        timezone = "America/Eirunepe";
                        break;
                    case 4:
                        timezone = "America/Noronha";
                        break;
                    case 5:
                        timezone = "America/Bahia";
                        break;
                    case 6:
                        timezone = "America/Fortaleza";
                        break;
                    case 7:
                        timezone = "America/Sao_Paulo";
                        break;
                    case 8:
                        timezone = "America/Cuiaba";
                        break;
                    case 9:
                        timezone = "America/Campo_Grande";
                        break;
                    case 10:
                        timezone = "America/Belem";
                        break;
                    case 11:
                        timezone = "America/Santarem";
                        break;
                    case 12:
                        timezone = "America/Recife";
                        break;
                    case 13:
                        timezone = "America/Porto_Velho";
                        break;
                    case 14:
                        timezone = "America/Boa_Vista";
                        break;
                    case 15:
                        timezone = "America/Araguaina";
                        break;
                    // Positions outside 0–15 fall back to Sao_Paulo, the same fallback getPosition
                    // uses.
                    default:
                        timezone = "America/Sao_Paulo";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork event) {
        // The two true flags make the dialog indeterminate and cancelable; each BeginWork replaces
        // the dialog reference with a new one.
        dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações de timezone...", true, true);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork event) {
        // Checking isShowing means an EndWork that arrives with no dialog, or after the user
        // cancelled it, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick(R.id.finishTimeZoneButton)
    public void finishButtonClick() {
        // Sends whatever timezone holds now, which is the stored value if the spinner has not
        // reported a selection yet.
        presenter.changeTimeZone(userId,timezone);
    }

    @Override
    public void setTimeZone(String _timezone) {
        // Only moves the spinner; the timezone field follows once the spinner listener runs for
        // the new position.
        if (_timezone != null){
            staticSpinner.setSelection(getPosition(_timezone));
        }else{
            staticSpinner.setSelection(7);
        }
    }

    @Override
    public void setDevice(Device _device) {

    }

    @OnClick(R.id.cancelTimeZoneButton)
    public void cancelButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void deviceRemotionAlertSucess(boolean status) {
        // The status argument is ignored; the toast is shown and the screen closes either way.
        MessageUtils.toastLongMakeText(this, "Atualização feita com sucesso!");
        finish();
    }

    @Override
    public void deviceRemotionSucess() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
