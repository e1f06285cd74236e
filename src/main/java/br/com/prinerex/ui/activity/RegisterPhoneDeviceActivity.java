/*
 * register checks the name and the line, then sends one request with the user id and the id from
 * deviceUuid; only its success callback goes on to the home screen. deviceUuid prefers the id
 * already stored, then the system ANDROID_ID, then a random UUID, and writes its choice back so
 * later registrations reuse it.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSResponse;

import java.util.UUID;

/**
 * Registers this smartphone as a tracker (a smartphone plan sale on the server) under a name and
 * its line number. The phone is identified by a stable id kept in the preferences. On success the
 * home screen reloads the devices.
 */
public class RegisterPhoneDeviceActivity extends BaseActivity {

    private EditText name;
    private EditText number;

    @Override
    public int getLayout() {
        return R.layout.activity_register_phone_device;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Cadastrar este celular");
        name = findViewById(R.id.editName);
        number = findViewById(R.id.editNumber);
        ((TextView) findViewById(R.id.textInfo)).setText("Use este celular como rastreador.");
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public Class<?> getType() {
        return RegisterPhoneDeviceActivity.class;
    }

    private String deviceUuid() {
        PreferenceManagement prefs = PreferenceManagement.getInstance(this);
        // A stored id wins, so after the first call the value stays the same even if ANDROID_ID
        // changes.
        String uuid = prefs.hasSmartphoneImei() ? prefs.getSmartphoneImei()
                : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to a random UUID.
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
        }
        // Written on every call, which also saves the first value chosen.
        prefs.setSmartphoneImei(uuid);
        return uuid;
    }

    private void register() {
        String deviceName = name.getText().toString().trim();
        // Only digits count: "(11) 98765-4321" gives 11 digits and passes, and fewer than 10
        // digits are rejected.
        String line = number.getText().toString().replaceAll("\\D", "");
        if (deviceName.isEmpty()) {
            name.setError(getString(R.string.msg_required_field));
        } else if (line.length() < 10) {
            number.setError(getString(R.string.invalid_celphone_number));
        } else {
            new WSClient<WSResponse>(new BasePresenter<>(this))
                    .sellSmartphone(deviceName, PreferenceManagement.getInstance(this).getUserId(), line, deviceUuid())
                    .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                        @Override
                        public void onSuccessRequest(WSResponse response) {
                            MessageUtils.toastLongMakeText(RegisterPhoneDeviceActivity.this, "Celular cadastrado com sucesso!");
                            Intent intent = new Intent(RegisterPhoneDeviceActivity.this, MainActivity.class);
                            intent.putExtra("SESSION", true);
                            // With CLEAR_TOP, an existing MainActivity in the task comes to the
                            // front and the screens above it close; it receives the SESSION flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }).execute();
        }
    }
}
