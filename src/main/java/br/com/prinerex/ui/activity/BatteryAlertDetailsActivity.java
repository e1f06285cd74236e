/*
 * Edits one battery-level alert: a threshold from 0 to 100, an optional time window, the weekdays
 * it applies to, and which stored contacts it notifies. initializeUI builds the contact list and
 * wires the controls, then asks the presenter to load the alert. The presenter answers through
 * afterBatteryFindByIdSuccess, which copies the alert into the controls. The save button reads the
 * controls back into a BatteryDevice and passes it to presenter.batteryUpdate. That call ends in
 * afterBatteryUpdateSuccess, which closes the screen, or in afterBatteryUpdateError. Each day
 * button records its selected state in its view tag as "1" or "0".
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.prinerex.R;
import br.com.prinerex.adapter.ContactAdapter;
import br.com.prinerex.data.model.BatteryDevice;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.RealmLong;
import br.com.prinerex.presenter.BatteryAlertDetailPresenter;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.HelpUtil;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.SimpleListItem;
import br.com.prinerex.view.BatteryAlertDetailView;
import br.com.prinerex.ws.response.BatteryResponse;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.pinball83.maskededittext.MaskedEditText;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

public class BatteryAlertDetailsActivity extends BaseActivity implements BatteryAlertDetailView {

    /**
     * Matches the result of the contact creation screen in onActivityResult, so that only that
     * screen refreshes the contact list.
     */
    private static final int CONTACT_NEW_REQUEST_CODE = 999;
    private BatteryAlertDetailPresenter presenter;

    @BindView(R.id.btnDom) Button btnDom;
    @BindView(R.id.btnSeg) Button btnSeg;
    @BindView(R.id.btnTer) Button btnTer;
    @BindView(R.id.btnQua) Button btnQua;
    @BindView(R.id.btnQui) Button btnQui;
    @BindView(R.id.btnSex) Button btnSex;
    @BindView(R.id.btnSab) Button btnSab;
    @BindView(R.id.progressLoad) LinearLayout progressLoad;
    TextView labelSeek;
    SeekBar seekBar;
    CheckBox checkBox;
    MaskedEditText mskStart;
    MaskedEditText mskEnd;
    @BindView(R.id.listContacts) ListView list;
    ContactAdapter adapter;

    /**
     * Stays 0 when the launching intent carries no "alertID" extra, and that 0 is both the id that
     * is loaded and the id that is saved.
     */
    long alertID = 0;
    boolean allDay;
    String startHour;
    String endHour;
    String days;
    /**
     * Written only by the seek bar listener and by the loaded alert; save sends the bar's progress,
     * the level shown.
     */
    int amount;

    @Override
    public Class<?> getType() {
        return BatteryAlertDetailsActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeUI calls presenter.batteryFindById, so the presenter must be assigned before
        // anything that can run initializeUI.
        presenter = new BatteryAlertDetailPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        setupToolbar("Configuração de bateria");
        // Runs first so that adapter is non-null before the save handler and the load callback
        // iterate it.
        updateContactList();
        TextView text = findViewById(R.id.textNameBatteryAlert);
        text.setText(getIntent().getStringExtra("deviceName"));

        Long deviceID = getIntent().getLongExtra("deviceID", 0);
        ((ImageView) findViewById(R.id.imageAlertBattery))
                .setImageBitmap(GlideUtils.getBitmap(getApplication(), deviceID));

        alertID = getIntent().getLongExtra("alertID", 0);
        labelSeek = findViewById(R.id.textSeek);
        seekBar = findViewById(R.id.seekBarLevel);
        seekBar.setMax(100);
        // Shows 45 until the load callback replaces it with the stored amount.
        seekBar.setProgress(45);
        labelSeek.setText(String.format(getString(R.string.label_battery_level), 45));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                labelSeek.setText(String.format(getString(R.string.label_battery_level), progress));
                amount = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final RelativeLayout dataPanel = findViewById(R.id.dataPanel);
        checkBox = findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When "all day" is checked the time panel is hidden, and fillStartAndEndDates
                // skips the times.
                if (isChecked) {
                    dataPanel.setVisibility(View.GONE);
                } else {
                    dataPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        mskStart = findViewById(R.id.startHour);
        mskEnd = findViewById(R.id.endHour);

        Button button = findViewById(R.id.alertBatterySave);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BatteryDevice batteryDTO = new BatteryDevice();
                batteryDTO.setId(alertID);
                // Sends the bar's current position rather than the amount field. After a load the
                // two hold the same value.
                batteryDTO.setAmount(seekBar.getProgress());
                batteryDTO.setAllDay(checkBox.isChecked());
                // A day counts as selected only when its tag reads exactly "1", the value that
                // onClickDayButton and the load callback write.
                batteryDTO.setSunday(btnDom.getTag().toString().equals("1"));
                batteryDTO.setMonday(btnSeg.getTag().toString().equals("1"));
                batteryDTO.setTuesday(btnTer.getTag().toString().equals("1"));
                batteryDTO.setWednesday(btnQua.getTag().toString().equals("1"));
                batteryDTO.setThursday(btnQui.getTag().toString().equals("1"));
                batteryDTO.setFriday(btnSex.getTag().toString().equals("1"));
                batteryDTO.setSaturday(btnSab.getTag().toString().equals("1"));
                RealmList<RealmLong> contacts = new RealmList<>();

                // Sends the ids of the contacts that are checked in the current adapter. If none
                // are checked, the list is empty.
                for (int i = 0; i < adapter.getCount(); i++) {
                    SimpleListItem item = adapter.getItem(i);
                    if (item.selected) {
                        RealmLong rm = new RealmLong();
                        rm.setValue(item.id);
                        contacts.add(rm);
                    }
                }
                batteryDTO.setContacts(contacts);
                // Invalid hours stop the save here, before the spinner is shown, so there is
                // nothing to hide afterwards.
                if (!fillStartAndEndDates(batteryDTO)) {
                    return;
                }

                progressLoad.setVisibility(View.VISIBLE);
                presenter.batteryUpdate(batteryDTO);
            }
        });


        // Asynchronous: the result arrives later in afterBatteryFindByIdSuccess, which overwrites
        // the default values set above.
        presenter.batteryFindById(alertID);
    }

    @OnClick(R.id.linearAddContact)
    public void addContactClick(View view) {
        logActivityFlow("BatteryAlertDetailsActivity", "ContactNewActivity");
        startActivityForResult(new Intent(this, ContactNewActivity.class), CONTACT_NEW_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled contact creation leaves the list as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == CONTACT_NEW_REQUEST_CODE) {
            updateContactList();
        }
    }

    /**
     * Rebuilds the adapter from every stored Contact sorted by name; a contact selected in the
     * previous adapter stays selected.
     */
    private void updateContactList() {
        RealmResults<Contact> results = this.realm.where(Contact.class).sort("name", Sort.ASCENDING).findAll();

        ArrayList<SimpleListItem> list = new ArrayList<>();
        for (Contact c : results) {
            SimpleListItem item = new SimpleListItem();
            item.id = c.getId();
            item.title = c.getName();
            item.subTitle = c.getValue();
            // Runs only when an earlier adapter exists. It compares each new item with every old
            // item, so the cost grows with the square of the number of contacts.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                item.selected |= adapter.getItem(i).selected && adapter.getItem(i).id == item.id;
            }

            list.add(item);
        }

        // Replaces the adapter rather than updating it, so any code holding the old adapter sees
        // stale items.
        adapter = new ContactAdapter(this, list);
        this.list.setAdapter(adapter);
    }

    /**
     * Returns true and leaves the times unset when "all day" is checked. Otherwise it reads the
     * masked fields as HHmm digits and requires start to be no later than end, so equal times
     * pass. For example, start "1800" and end "0900" compare as 1800 > 900 and are rejected. Any
     * exception, including Integer.valueOf on blank input or the checks in formatDate, shows a
     * toast, logs the message and returns false.
     */
    private boolean fillStartAndEndDates(BatteryDevice batteryDTO) {
        if (!checkBox.isChecked()) {
            try {
                String start = mskStart.getUnmaskedText();
                String end = mskEnd.getUnmaskedText();
                if (Integer.valueOf(start) > Integer.valueOf(end)) {
                    throw new IllegalArgumentException("Hora de inicio não pode ser maior que a de fim");
                }

                batteryDTO.setStartTime(formatDate(start));
                batteryDTO.setFinishTime(formatDate(end));
            } catch (Exception e) {
                MessageUtils.toastShortMakeText(this, getString(R.string.message_error_battery_dates));
                Log.d("Prinerex", e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Turns four digits HHmm into a timestamp string on a fixed date. For example, "0930" becomes
     * "1970-01-01T09:30:00". "2400" fails because the hour must be below 24, and "0960" fails
     * because the minute must be below 60.
     */
    private String formatDate(String strDate) {
        //-- a data deve estar no formato yyyy-MM-ddTHH:mm:ss
        // e a variavel strDate é apenas o horario HHmm
        if (strDate.isEmpty() || strDate.length() != 4) {
            throw new IllegalArgumentException("Hora de inicio ou fim não podem estar vázias");
        }

        String hour = strDate.substring(0, 2);
        String min = strDate.substring(2, 4);

        if (!validHour(hour)) {
            throw new IllegalArgumentException("Hora invalida: " + hour);
        }
        if (!validMin(min)) {
            throw new IllegalArgumentException("Minuto invalido: " + min);
        }

        return String.format("1970-01-01T%s:%s:00", hour, min);
    }

    private boolean validMin(String min) {
        return Integer.valueOf(min) >= 0 && Integer.valueOf(min) < 60;
    }

    private boolean validHour(String hour) {
        return Integer.valueOf(hour) >= 0 && Integer.valueOf(hour) < 24;
    }

    /**
     * Switches one weekday button between selected (tag "1", blue background, white text) and
     * unselected (tag "0", outlined background, gray text). Any tag other than "1", including the
     * initial one, counts as unselected.
     */
    public void onClickDayButton(View view) {
        Button btn;
        if (view.getTag().equals("1")) {
            view.setTag("0");
            view.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue_white);
            btn = ((Button) view);
            btn.setTextColor(ContextCompat.getColor(this, R.color.gray));
        } else {
            view.setTag("1");
            view.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btn = ((Button) view);
            btn.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public void afterBatteryUpdateSuccess() {
        // INVISIBLE hides the spinner but keeps its space, so the layout does not shift.
        progressLoad.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public void afterBatteryUpdateError() {
        progressLoad.setVisibility(View.INVISIBLE);
        showError("Não foi possível salvar o alarme.");
    }

    @Override
    public void afterBatteryFindByIdSuccess(BatteryResponse batteryDTO) {
        amount = batteryDTO.getAmount();
        // A missing allDay flag counts as true, so the time panel starts hidden.
        allDay = batteryDTO.getAllDay() == null ? true : batteryDTO.getAllDay();
        if (batteryDTO.getStartTime() != null) {
            startHour = batteryDTO.getStartTime().toString();
        }
        if (batteryDTO.getFinishTime() != null) {
            endHour = batteryDTO.getFinishTime().toString();
        }
        progressLoad.setVisibility(View.INVISIBLE);

        // The label is also set directly because setProgress does not call the listener when the
        // value is unchanged, for example when it is already 45.
        labelSeek.setText(String.format(getString(R.string.label_battery_level), amount));
        seekBar.setProgress(amount);
        // Setting the checkbox goes through its listener, so the time panel's visibility follows
        // the loaded flag.
        checkBox.setChecked(allDay);

        // Times are shown only for a timed alert that has both the start and the end time.
        if (!allDay && startHour != null && endHour != null) {
            Date start = batteryDTO.getStartTime();
            Date end = batteryDTO.getFinishTime();

            mskStart.setText(HelpUtil.dateToString(start, "HH:mm"));
            mskEnd.setText(HelpUtil.dateToString(end, "HH:mm"));
        }

        // These blocks only mark days that are true. Days that are false or null keep whatever
        // state the buttons already had.
        if (batteryDTO.getSunday() != null && batteryDTO.getSunday()) {
            btnDom.setTag("1");
            btnDom.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnDom.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (batteryDTO.getMonday() != null && batteryDTO.getMonday()) {
            btnSeg.setTag("1");
            btnSeg.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnSeg.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (batteryDTO.getTuesday() != null && batteryDTO.getTuesday()) {
            btnTer.setTag("1");
            btnTer.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnTer.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (batteryDTO.getWednesday() != null && batteryDTO.getWednesday()) {
            btnQua.setTag("1");
            btnQua.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnQua.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (batteryDTO.getThursday() != null && batteryDTO.getThursday()) {
            btnQui.setTag("1");
            btnQui.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnQui.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (batteryDTO.getFriday() != null && batteryDTO.getFriday()) {
            btnSex.setTag("1");
            btnSex.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnSex.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (batteryDTO.getSaturday() != null && batteryDTO.getSaturday()) {
            btnSab.setTag("1");
            btnSab.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnSab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Marks the returned contact ids in the current adapter. An id with no matching item is
        // ignored, and selections already made are not cleared.
        if (batteryDTO.getContacts() != null) {
            for (int i = 0; i < batteryDTO.getContacts().size(); i++) {
                Long idContact = batteryDTO.getContacts().get(i).getValue();
                for (int j = 0; j < adapter.getCount(); j++) {
                    SimpleListItem item = adapter.getItem(j);
                    if (item.id == idContact) {
                        item.selected = true;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_battery_alert_details;
    }
}
