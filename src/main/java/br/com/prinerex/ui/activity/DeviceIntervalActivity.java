/*
 * Lets the user pick one of three interval values (300, 900 or 1800) for a stored device and hands
 * the choice to the presenter. initializeUI loads the device from the id extra, shows its name and
 * picture, and preselects the matching radio. It then asks CommandDao whether the device's
 * INTERVAL command is ok; if not, it locks the radios behind a loading panel and passes the ids of
 * those commands to the presenter. The canExecute flag is shared state: Command bus events and the
 * presenter's updateInterface refresh it and redraw the screen, and saveInterval sends only while
 * it is true. BeginWork and EndWork bus events show and dismiss a progress dialog.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceIntervalPresenter;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.RequestHelper;
import br.com.prinerex.view.DeviceIntervalView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.Checked;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DeviceIntervalActivity extends BaseActivity implements DeviceIntervalView {

    /**
     * Intent extra key for the device id; a missing extra yields 0L, which is passed to the DAO
     * unchanged.
     */
    public static final String DEVICE_EXTRA_ID = "deviceId";
    @BindView(R.id.radioGroupInterval)
    @Checked(messageResId = R.string.radio_interval_message_required)
    RadioGroup radioGroupInterval;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.imageDevice)
    CircleImageView imageDevice;
    @BindView(R.id.textDeviceName)
    TextView textDeviceName;

    /**
     * Shown while canExecute is false and set to GONE once it becomes true.
     */
    @BindView(R.id.loadingPanel)
    RelativeLayout loadingPanel;

    @BindView(R.id.loadingText)
    TextView loadingText;

    /**
     * reloadScreen only ever makes this VISIBLE; the locked branch leaves it as it is.
     */
    @BindView(R.id.layoutRadio)
    RelativeLayout layoutRadio;


    @BindView(R.id.textTitle)
    TextView textTitle;

    @BindView(R.id.textTitle2)
    TextView textTitle2;

    /**
     * Loaded once in initializeUI; its getInterval() is sent as the old value on every save.
     */
    private Device device;
    private ProgressDialog dialog;
    private DeviceIntervalPresenter presenter;
    private Long deviceId;
    /**
     * Chosen value, null until a radio is clicked; onClickBtnInterval sets it before calling
     * saveInterval.
     */
    private Integer interval;
    /**
     * fillInterval compares the stored interval against these same numbers, so changing one
     * changes both the preselected radio and the value that is sent.
     */
    private static final int CINCO_MINUTOS = 300;
    private static final int QUINZE_MINUTOS = 900;
    private static final int TRINTA_MINUTOS = 1800;
    /**
     * Set to true only when the presenter reports a save through setSavedInterval(true).
     */
    private boolean savedInterval = false;
    /**
     * Starts true so saving is allowed until initializeUI or a later event says otherwise.
     */
    private boolean canExecute = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because initializeUI may call presenter.getCommand.
        presenter = new DeviceIntervalPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        setupToolbar("Intervalo");
        deviceId = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0L);
        // The result is dereferenced right away, so an id with no stored device fails on the next
        // line.
        device = DeviceDao.getInstance().findOne(deviceId);
        textDeviceName.setText(device.getName());
        // Profile image is loaded with the device's default options, and centerCrop is applied
        // after fitCenter.
        Glide.with(this)
                .setDefaultRequestOptions(GlideUtils.getDeviceDefaultOptions(device).fitCenter().centerCrop())
                .load(device.getProfileDownload())
                .into(imageDevice);

        // Runs before the lock check, so the stored choice is visible even while the radios are
        // unclickable.
        fillInterval();

        // False means CommandDao does not report the device's INTERVAL command as ok, so a new one
        // must not be sent yet.
        canExecute = CommandDao.getInstance().isCommandOk(CommandType.INTERVAL.name(), deviceId);

        if (!canExecute) {
            reloadScreen(canExecute);
            // The presenter is asked only when at least one id comes back; for example two ids are
            // combined into one query by RequestHelper.getQueryList. Null or an empty list leaves
            // the screen locked until an event or updateInterface unlocks it.
            ArrayList<Long> commandList = CommandDao.getInstance().findAllIdsByType(CommandType.INTERVAL.name(), deviceId);
            if (commandList != null && commandList.size() > 0) {
                presenter.getCommand(RequestHelper.getQueryList(commandList));
            }
        }
    }

    /**
     * Locked state hides both titles, shows the loading panel and makes the radios unclickable
     * while leaving them on screen; unlocked reverses each of these.
     */
    public void reloadScreen(boolean canExecute) {
        if (!canExecute) {
            textTitle.setVisibility(View.INVISIBLE);
            textTitle2.setVisibility(View.INVISIBLE);
            radio1.setClickable(false);
            radio2.setClickable(false);
            radio3.setClickable(false);
            loadingPanel.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
            textTitle2.setVisibility(View.VISIBLE);
            layoutRadio.setVisibility(View.VISIBLE);
            loadingPanel.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            radio1.setClickable(true);
            radio2.setClickable(true);
            radio3.setClickable(true);
        }
    }

    /**
     * Each radio maps to one constant and saves at once; for example tapping radio2 sets interval
     * to 900 and calls saveInterval. Any other id changes nothing.
     */
    @OnClick({R.id.radio1, R.id.radio2, R.id.radio3})
    public void onClickBtnInterval(RadioButton radio) {
        switch (radio.getId()) {
            case R.id.radio1:
                this.interval = CINCO_MINUTOS;
                saveInterval();
                break;
            case R.id.radio2:
                this.interval = QUINZE_MINUTOS;
                saveInterval();
                break;
            case R.id.radio3:
                this.interval = TRINTA_MINUTOS;
                saveInterval();
                break;
        }
    }

    // como salvar o Intervalo
    private void saveInterval() {
        // When allowed, the presenter gets the device's stored interval, the new one and the id; a
        // null interval reports success without sending anything. While locked, only an alert is
        // shown and nothing is sent.
        if (canExecute) {
            if (interval != null)
                presenter.updateInterval(device.getInterval(), interval, deviceId);
            else
                setSavedInterval(true);
        } else
            MessageUtils.showAlertDialog(this, "Atenção", "O comando foi enviado para o relógio, por favor aguarde");
    }


    /**
     * RxBus subscriber: a create, update or delete event for any Command record recomputes
     * canExecute from the DAO and redraws the screen; events for other record types are ignored.
     */
    @Subscribe
    public void update(CUDEvent event) {
        System.out.println("MQTT - recebendo evento em contacs");
        if (event != null && event.getRecord() instanceof Command) {
            canExecute = CommandDao.getInstance().isCommandOk(CommandType.INTERVAL.name(), deviceId);
            reloadScreen(canExecute);
        }
    }

    @Override
    public void showUserMessage(String message) {
        MessageUtils.toastShortMakeText(this, message);
    }

    /**
     * true keeps the screen open and shows a short toast; false closes the activity.
     */
    @Override
    public void setSavedInterval(boolean saved) {
        if (saved) {
            savedInterval = saved;
            showUserMessage("Salvo com sucesso");
        } else finish();
    }

    /**
     * For example a stored 1800 checks radio3 and a stored 900 checks radio2.
     */
    private void fillInterval() {
        // Only preselects the device's option in the UI (the first one for any other interval); it
        // neither sets interval nor sends anything.
        Integer current = device.getInterval();
        (current == null ? radio1 : current == QUINZE_MINUTOS ? radio2 : current == TRINTA_MINUTOS ? radio3 : radio1).setChecked(true);
    }

    /**
     * Presenter callback that stores the flag, so later clicks obey it, then redraws the screen.
     */
    @Override
    public void updateInterface(boolean canExecute) {
        this.canExecute = canExecute;
        reloadScreen(canExecute);

    }

    /**
     * Indeterminate dialog that the user can cancel; a second BeginWork replaces the reference
     * without dismissing the earlier dialog.
     */
    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        dialog = ProgressDialog.show(this, "Aguarde",
                "Atualizando informações do dispositivo...", true, true);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        // Does nothing when EndWork arrives without a dialog or after the user has cancelled it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_interval;
    }

    @Override
    public Class<?> getType() {
        return null;
    }
}
