package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSResponse;

import com.hwangjr.rxbus.annotation.Subscribe;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Alarms (notifications) of the logged-in user, newest first, from the local store. Opening the
 * screen marks the unread ones as read on the server and then locally, which clears the bell's
 * badge. Alarms arriving over MQTT refresh the list.
 */
public class AlarmActivity extends BaseActivity {

    private ListView list;

    @Override
    public int getLayout() {
        return R.layout.activity_alarm;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Notificações");
        list = findViewById(R.id.listItems);
        loadAlarms();
        markAllAsRead();
    }

    @Override
    public Class<?> getType() {
        return AlarmActivity.class;
    }

    @Subscribe
    public void handleCUDEvent(CUDEvent event) {
        if (event != null && event.getRecord() instanceof Alarm) {
            loadAlarms();
        }
    }

    private void loadAlarms() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        for (Alarm alarm : AlarmDao.getInstance().findAllSortDateTime(PreferenceManagement.getInstance(this).getUserId())) {
            Device device = alarm.getDevice() != null ? DeviceDao.getInstance().findOne(alarm.getDevice()) : null;
            String name = device != null && device.getName() != null ? device.getName() : "Rastreador";
            rows.add(name + (alarm.getDateTime() != null ? "\n" + format.format(alarm.getDateTime()) : ""));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.textEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void markAllAsRead() {
        final List<Alarm> unread = AlarmDao.getInstance().findAllUnread(PreferenceManagement.getInstance(this).getUserId());
        if (unread.isEmpty()) {
            return;
        }
        Long[] ids = new Long[unread.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = unread.get(i).getId();
        }
        new WSClient<WSResponse>(new BasePresenter<>(this)).updateAllToRead(ids)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                for (Alarm alarm : new ArrayList<>(unread)) {
                                    alarm.setRead(true);
                                }
                            }
                        });
                        PreferenceManagement.getInstance(AlarmActivity.this).setAlarmsCount(0);
                    }
                }).execute();
    }
}
