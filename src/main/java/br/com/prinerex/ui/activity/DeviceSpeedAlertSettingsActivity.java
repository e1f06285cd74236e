/*
 * Lets the user choose a speed-alert limit for one device from four steps (60, 80, 100 or 120) and
 * save it through DeviceSpeedAlertSettingsPresenter. initializeUI loads the device from DeviceDao
 * and shows its name, picture and stored limit. Speed buttons, left/right swipes on the
 * speedometer image and updateSpeedometer all end in loadImageIndex, which keeps currentImageIndex
 * and the drawn image in step. Saving sends either the chosen value or 9999 when the switch is
 * off, and leaving with an unsaved index change asks for confirmation first.
 */
package br.com.prinerex.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.presenter.DeviceSpeedAlertSettingsPresenter;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.DeviceSpeedAlertView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceSpeedAlertSettingsActivity extends BaseActivity implements DeviceSpeedAlertView, View.OnTouchListener {

    public static final String DEVICE_EXTRA_ID = "deviceId";
    /**
     * Minimum horizontal travel, in MotionEvent x units, between finger down and finger up for a
     * touch to count as a swipe.
     */
    private static final float MIN_DISTANCE = 100;

    @BindView(R.id.imageDevice)
    CircleImageView imageDevice;
    @BindView(R.id.textDeviceName)
    TextView textDeviceName;
    @BindView(R.id.mSwitch)
    SwitchCompat mSwitch;
    @BindView(R.id.imageSpeedometer)
    ImageView imageSpeedometer;

    private DeviceSpeedAlertSettingsPresenter presenter;

    private Long deviceId;
    private Device device;

    private float touchPositionBegin = 0;
    /**
     * The three arrays are parallel: position i of each belongs to the same speed step, so every
     * valid index runs from 0 to 3.
     */
    private int[] speedometerImages =  new int[] {R.drawable.ic_speed_60,  R.drawable.ic_speed_80, R.drawable.ic_speed_100, R.drawable.ic_speed_120};
    private int[] speedometerButtons = new int[] {R.id.btnSpeed60, R.id.btnSpeed80, R.id.btnSpeed100, R.id.btnSpeed120};
    private int[] speedometerValues = new int[] {60, 80, 100, 120};

    /**
     * Index of the speed step currently shown; the value sent on save is read from
     * speedometerValues at this index.
     */
    private int currentImageIndex =  0;
    /**
     * A value of -1 means no image has been loaded yet; the first loadImageIndex call records the
     * starting index here so unsaved changes can be detected.
     */
    private int initialImageIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, so it already exists when the base
        // class setup runs.
        presenter= new DeviceSpeedAlertSettingsPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<?> getType() {
        return DeviceSpeedAlertSettingsActivity.class;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_speedy_alert;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Alerta");
        // Falls back to 0 when the intent carries no device id.
        deviceId = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0);
        device = DeviceDao.getInstance().findOne(deviceId);
        Log.d("deviceId", "deviceId:"+deviceId);
        textDeviceName.setText(device.getVehicleDevice().getName());

        Glide.with(this)
                .setDefaultRequestOptions(GlideUtils.getDeviceDefaultOptions(device).fitCenter().centerCrop())
                .load(device.getProfileDownload()).into(imageDevice);
        // A device with no stored limit starts at 80, which is index 1.
        if (device.getSpeedLimit() != null) {
            updateSpeedometer(device.getSpeedLimit());
        } else {
            updateSpeedometer(80);
        }
        // Swipes on the speedometer image step the limit up or down through onTouch.
        imageSpeedometer.setOnTouchListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_device_speed_settings, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only the speed index is compared, so the dialog appears whenever the shown step differs
        // from the one loaded first.
        if (initialImageIndex != currentImageIndex) {
            MessageUtils.showMessageQuestion(this,
                    "Você modificou o alerta de velocidade e não salvou ainda. Deseja realmente sair sem salvar?",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The qualified super call runs the base back behaviour directly; calling this
                    // class's onBackPressed here would show the dialog again.
                    DeviceSpeedAlertSettingsActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            updateAndSaveVelocity();
        }
        // The base class still handles the item after a save has been started.
        return super.onOptionsItemSelected(item);
    }

    public void updateAndSaveVelocity() {
        // With the switch on, the limit is the value at the current index, e.g. index 2 sends 100;
        // with it off, 9999 is sent, which updateSpeedometer reads back as the switch being off.
        if (mSwitch.isChecked()) {
            presenter.speedUpdate(device.getId(), speedometerValues[currentImageIndex]);
        } else {
            presenter.speedUpdate(device.getId(), 9999);
        }
    }

    /**
     * Single place that changes the shown step: it sets the dirty-check baseline once, updates
     * currentImageIndex and draws the matching vector image.
     */
    private void loadImageIndex(final int index) {
        if (initialImageIndex == -1) {
            initialImageIndex = index;
        }
        currentImageIndex = index;
        imageSpeedometer.setImageDrawable(VectorDrawableCompat.create(getResources(), speedometerImages[index], getTheme()));
    }

    @OnClick({R.id.btnSpeed100, R.id.btnSpeed120, R.id.btnSpeed60, R.id.btnSpeed80})
    public void onClickSpeedButton(View view) {
        switch (view.getId()) {
            case R.id.btnSpeed60:
                updateSpeedometer(speedometerValues[0]);
                break;
            case R.id.btnSpeed80:
                updateSpeedometer(speedometerValues[1]);
                break;
            case R.id.btnSpeed100:
                updateSpeedometer(speedometerValues[2]);
                break;
            case R.id.btnSpeed120:
                updateSpeedometer(speedometerValues[3]);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start x is kept until ACTION_UP so the whole swipe distance can be measured.
                touchPositionBegin = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float touchPositionEnd = event.getX();
                float deltaX = touchPositionEnd - touchPositionBegin;
                // Example: down at x=50 and up at x=200 gives deltaX 150, above 100, so the step
                // moves up one; up at x=120 gives 70 and is ignored.
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    if (touchPositionEnd > touchPositionBegin) {
                        // At either end of the range the index stays as it is and a toast explains
                        // why.
                        if (currentImageIndex == speedometerImages.length - 1) {
                            MessageUtils.toastShortMakeText(this, "Velocidade máxima já marcada");
                        } else {
                            currentImageIndex++;
                            loadImageIndex(currentImageIndex);
                        }
                    } else {
                        if (currentImageIndex == 0) {
                            MessageUtils.toastShortMakeText(this, "Velocidade mínima já marcada");
                        } else {
                            currentImageIndex--;
                            loadImageIndex(currentImageIndex);
                        }
                    }
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, which Android requires before it delivers the later
        // ACTION_UP to this listener.
        return true;
    }

    @Override
    public void updateSpeedometer(Integer speed) {
        // 9999 marks the alert as off: the switch is cleared and the highest step is shown.
        if (speed == 9999) {
            mSwitch.setChecked(false);
            speed = 120;
        }
        // Converts a speed to an index in steps of 20 from 60: 60→0, 80→1, 100→2, 120→3; integer
        // division rounds down, so 90 gives 1. A limit set elsewhere beyond the steps shows the nearest end.
        loadImageIndex(Math.max(0, Math.min((speed - 60)/20, speedometerValues.length - 1)));
    }

    @Override
    public void showUserMessage(String message) {
        MessageUtils.showAlertDialog(this, message);
    }

    @Override
    public void alertSpeedSaved() {
        MessageUtils.toastLongMakeText(this, "Alerta de velocidade salvo com sucesso");
        // finish closes the screen without going through onBackPressed, so no unsaved-change
        // prompt appears after a save.
        finish();
    }

}
