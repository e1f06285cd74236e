/*
 * Builds one plain-text report in initializeUI and sets it on a single TextView: a header with
 * build, server, environment, user, MQTT state and two local counts, then one section per LogType
 * value listing that type's stored lines. Nothing in this class refreshes the text after it is
 * set.
 */
package br.com.prinerex.ui.activity;

import android.widget.TextView;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.ApplicationLogDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.logs.LogType;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;

/**
 * Debug screen (drawer, debug mode only): version, server, session, local data counts and the app's
 * local log (ApplicationLogDao), by type, oldest first.
 */
public class DebugActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_debug;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Debug");
        PreferenceManagement prefs = PreferenceManagement.getInstance(this);
        // A true getEnvironment shows "desenvolvimento". The MQTT line checks the application's
        // type first, and && stops there, so getCustomApplication is only reached for a
        // CustomApplication. The unread count is for the stored user id.
        String text = "Versão: " + BuildConfig.VERSION_NAME
                + "\nServidor: " + WSClient.BASE_URL
                + "\nAmbiente: " + (prefs.getEnvironment() ? "desenvolvimento" : "produção")
                + "\nUsuário: " + prefs.getUserId() + " (" + prefs.getUserEmail() + ")"
                + "\nMQTT conectado: " + (getApplication() instanceof CustomApplication && getCustomApplication().isMqttRunning() ? "sim" : "não")
                + "\nRastreadores locais: " + DeviceDao.getInstance().findAll().size()
                + "\nNotificações não lidas: " + AlarmDao.getInstance().findAllUnread(prefs.getUserId()).size();
        StringBuilder logs = new StringBuilder(text);
        // Sections follow the declaration order of LogType. A type with no stored lines still gets
        // its heading of type name and colon, with nothing under it.
        for (LogType type : LogType.values()) {
            logs.append("\n\n").append(type.name()).append(':');
            for (String line : ApplicationLogDao.getInstance().findAllByType(type.name())) {
                logs.append('\n').append(line);
            }
        }
        ((TextView) findViewById(R.id.textInfo)).setText(logs);
    }

    @Override
    public Class<?> getType() {
        return DebugActivity.class;
    }
}
