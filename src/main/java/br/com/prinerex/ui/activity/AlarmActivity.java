/*
 * Builds each row from an alarm plus a lookup of its device in the local store. Local state only
 * follows the server: read flags and deletions are applied in a Realm transaction inside the
 * success callback, and the stored alarm count is then reset or recounted. Both server calls send
 * ids gathered by the shared ids helper. Each call returns early when there is nothing to send.
 */
package br.com.prinerex.ui.activity;

import android.view.Menu;
import android.view.MenuItem;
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
 * badge. The toolbar's delete removes all of them on the server and then locally. Alarms arriving
 * over MQTT refresh the list.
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
        // Rows come from the local state first. Marking as read changes only the read flags and
        // the stored count, so the list is not redrawn.
        markAllAsRead();
    }

    @Override
    public Class<?> getType() {
        return AlarmActivity.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void handleCUDEvent(CUDEvent event) {
        // The bus carries create, update and delete events for every kind of record. Only those
        // holding an Alarm rebuild the whole list.
        if (event != null && event.getRecord() instanceof Alarm) {
            loadAlarms();
        }
    }

    private void loadAlarms() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        // An alarm without a device id, or whose device is unknown or unnamed, shows as
        // "Rastreador". The date line is added only when the alarm has a date.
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
        // WSClient takes a presenter, so one is made around this activity just for this call.
        new WSClient<WSResponse>(new BasePresenter<>(this)).updateAllToRead(ids(unread))
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                // The loop walks a copy of the list, so setting the read flag
                                // cannot disturb the iteration even if the list is a query result
                                // filtered on that flag.
                                for (Alarm alarm : new ArrayList<>(unread)) {
                                    alarm.setRead(true);
                                }
                            }
                        });
                        // The count is set to zero rather than recounted, because every unread
                        // alarm that was found has just been flagged.
                        PreferenceManagement.getInstance(AlarmActivity.this).setAlarmsCount(0);
                    }
                }).execute();
    }

    private void deleteAll() {
        final Long userId = PreferenceManagement.getInstance(this).getUserId();
        // Ids are taken now, and the transaction deletes by these ids. Alarms stored after this
        // point are kept.
        final Long[] ids = ids(AlarmDao.getInstance().findAllSortDateTime(userId));
        if (ids.length == 0) {
            return;
        }
        new WSClient<WSResponse>(new BasePresenter<>(this)).removeAlarms(ids)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                for (Long id : ids) {
                                    r.where(Alarm.class).equalTo("id", id).findAll().deleteAllFromRealm();
                                }
                            }
                        });
                        // Here the count is recomputed from what is still unread instead of
                        // zeroed, since alarms stored after the ids were taken may remain.
                        PreferenceManagement.getInstance(AlarmActivity.this).setAlarmsCount(AlarmDao.getInstance().findAllUnread(userId).size());
                        loadAlarms();
                    }
                }).execute();
    }

    /**
     * Copies ids in list order. An empty list gives an empty array, which both callers check
     * before sending anything.
     */
    private static Long[] ids(List<Alarm> alarms) {
        Long[] ids = new Long[alarms.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = alarms.get(i).getId();
        }
        return ids;
    }
}
