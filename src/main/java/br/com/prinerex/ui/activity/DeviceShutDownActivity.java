/*
 * Confirms and sends a shutdown command to a watch, or blocks a second one while an earlier
 * shutdown is still pending. initializeUI asks the local command store whether a SHUTDOWN command
 * may be sent for the device. If not, it shows the waiting state and asks the presenter to refresh
 * the pending commands by id. The presenter answers through updateInterface, which redraws either
 * the waiting state or the confirm state. Confirming calls the presenter's power-off request, and
 * its success shows a toast and closes the screen.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceShutDownPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.RequestHelper;
import br.com.prinerex.view.DeviceShutDownView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;

public class DeviceShutDownActivity extends BaseActivity implements DeviceShutDownView {

    public static final String DEVICE_EXTRA_ID = "deviceId";

    public DeviceShutDownPresenter presenter;

    ProgressDialog dialog;

    @BindView(R.id.finishButton)
    Button finishButton;

    @BindView(R.id.cancelButton)
    Button cancelButton;

    @BindView(R.id.closeButton)
    Button closeButton;

    @BindView(R.id.textTitle)
    TextView textTitle;

    @BindView(R.id.textSubtitle)
    TextView textSubtitle;

    private Long deviceID;

    /**
     * Starts true, so the confirm state is assumed until the command store says otherwise.
     */
    boolean canExecute = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so it exists if the base class's setup calls initializeUI,
        // which may use it.
        presenter = new DeviceShutDownPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_device_shut_down;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @Override
    public void initializeUI() {

        // A missing extra gives id 0.
        deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0);

        System.out.println("DeviceHomeAdapter - deviceshutdown id: " + deviceID);

        canExecute = CommandDao.getInstance().isCommandOk(CommandType.SHUTDOWN.name(), deviceID);
        if (!canExecute) {

            // The waiting state is shown at once from local data; the refresh below may later
            // switch it back through updateInterface.
            reloadScreen(canExecute);
            ArrayList<Long> commandLongList = CommandDao.getInstance().findAllIdsByType(CommandType.SHUTDOWN.name(), deviceID);

            // The presenter is called only when pending ids exist; RequestHelper turns them into a
            // query list.
            if (commandLongList != null && commandLongList.size() > 0) {
                presenter.getCommand(RequestHelper.getQueryList(commandLongList));
            }

        }
    }

    @Override
    public void updateInterface(boolean canExecute) {
        this.canExecute = canExecute;
        reloadScreen(canExecute);

    }

    /**
     * When the check passes on start, this is not called, and the layout's default visibilities
     * apply until updateInterface runs.
     */
    public void reloadScreen(boolean canExecute) {

        // The views are looked up again here, and closeButton gets a listener that finishes the
        // screen, replacing the bound one, which also finishes.
        textTitle = findViewById(R.id.textTitle);
        textSubtitle = findViewById(R.id.textSubtitle);

        closeButton = findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // false shows only the close button, with a wait message; true shows the confirm and
        // cancel buttons.
        if (canExecute == false) {
            textTitle.setText("Atenção");
            textSubtitle.setText("Um comando já foi enviado, aguarde a executação do mesmo");
            finishButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);

        } else {
            textTitle.setText("Importante!");
            textSubtitle.setText("Um comando será enviado para desligar o relógio. Deseja continuar?");
            finishButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.cancelButton, R.id.closeButton})
    public void finishActivity() {

        finish();
    }

    @OnClick(R.id.finishButton)
    public void finishButtonClick() {
        // The result comes back through devicePowerOffSuccess.
        presenter.devicePowerOff(deviceID);
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork event) {
        // Each BeginWork replaces the field with a new cancelable dialog, so EndWork dismisses
        // only the latest one.
        dialog = ProgressDialog.show(this, "Aguarde", "Atualizando informações do dispositivo...", true, true);
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void devicePowerOffSuccess() {
        MessageUtils.toastLongMakeText(this, "Comando enviado com sucesso. Em breve seu relógio será desligado!");
        finish();
    }
}
