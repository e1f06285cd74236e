/*
 * Shows and edits one speed alert for a device. initializeUI reads the device name, device id and
 * alert id from the launching Intent, fills the contact list from Realm, wires the seek bar, the
 * all-day checkbox and the save button, and then asks the presenter to load the alert. The
 * presenter answers through the SpeedAlertDetailView callbacks. The load callback pushes the
 * stored limit, hours, weekdays and chosen contacts into the widgets, and the save button reads
 * them back into a VelocityDevice for presenter.speedUpdate. Each day button keeps its on/off
 * state in its view tag, where "1" means selected.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import br.com.prinerex.R;
import br.com.prinerex.adapter.ContactAdapter;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.RealmLong;
import br.com.prinerex.data.model.VelocityDevice;
import br.com.prinerex.presenter.SpeedAlertDetailPresenter;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.HelpUtil;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.SimpleListItem;
import br.com.prinerex.view.SpeedAlertDetailView;
import br.com.prinerex.ws.response.SpeedyResponse;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.pinball83.maskededittext.MaskedEditText;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

public class SpeedAlertDetailsActivity extends BaseActivity implements SpeedAlertDetailView {

    TextView labelSeek;
    /**
     * Speed limit shown, written by the seek bar listener and by the load callback; save sends
     * the bar's progress itself.
     */
    int amount;
    /**
     * Filled from the loaded alert and used only to set the checkbox; save reads
     * checkBox.isChecked() instead.
     */
    boolean allDay;
    @BindView(R.id.btnDom)
    Button btnDom;
    @BindView(R.id.btnSeg)
    Button btnSeg;
    @BindView(R.id.btnTer)
    Button btnTer;
    @BindView(R.id.btnQua)
    Button btnQua;
    @BindView(R.id.btnQui)
    Button btnQui;
    @BindView(R.id.btnSex)
    Button btnSex;
    @BindView(R.id.btnSab)
    Button btnSab;
    @BindView(R.id.listContacts)
    ListView list;
    SeekBar seekBar;
    LinearLayout progressLoad;
    MaskedEditText mskStart;
    MaskedEditText mskEnd;
    CheckBox checkBox;
    /**
     * Besides the Intent extras, these hours are read only as non-null checks in
     * afterSpeedFindByIdSuccess, which takes the displayed times from the alert's Date values.
     */
    String startHour;
    String endHour;
    String days;
    /**
     * Id of the alert being edited, taken from the "alertID" extra (0 when absent) and copied into
     * the VelocityDevice sent on save.
     */
    long alertID = 0;
    ContactAdapter adapter;
    private SpeedAlertDetailPresenter presenter;
    /**
     * Matched in onActivityResult so that only the new-contact screen's result triggers a list
     * refresh.
     */
    private static final int CONTACT_NEW_REQUEST_CODE = 999;

    @Override
    public Class<?> getType() {
        return SpeedAlertDetailsActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeUI calls presenter.speedFindById, so the presenter is assigned before
        // super.onCreate in case the base class runs initializeUI from there.
        presenter = new SpeedAlertDetailPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeUI() {
        setupToolbar("Configurações de velocidade");
        // The adapter has to exist before the load request below, because the load callback marks
        // contacts by walking the adapter's items.
        updateContactList();
        this.progressLoad = findViewById(R.id.progressLoad);
        final TextView deviceName = findViewById(R.id.textNameSpeedAlert);
        deviceName.setText(getIntent().getStringExtra("deviceName"));
        // Defaults to 0 when the extra is missing; it is only used to fetch the device image.
        Long deviceId = getIntent().getLongExtra("deviceID", 0);
        ImageView imageSpeedAlert = findViewById(R.id.imageAlertSpeed);
        imageSpeedAlert.setImageBitmap(GlideUtils.getBitmap(getApplication(), deviceId));
        this.alertID = getIntent().getLongExtra("alertID", 0);
        labelSeek = findViewById(R.id.textSeek);
        seekBar = findViewById(R.id.seekBarLevel);
        // The limit ranges from 0 to 200 and starts at 45. The label is set by hand because the
        // listener is attached only after this call.
        seekBar.setMax(200);
        seekBar.setProgress(45);
        labelSeek.setText(String.format(getString(R.string.label_speed_level), 45));
        // Fires for user drags and for the programmatic setProgress in the load callback alike,
        // keeping label and amount in step with the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                labelSeek.setText(String.format(getString(R.string.label_speed_level), progress));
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
        // A checked box means all day, so the panel with the start and end times is hidden.
        // Unchecking it shows the panel again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dataPanel.setVisibility(View.GONE);
                } else {
                    dataPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        mskStart = findViewById(R.id.startHour);
        mskEnd = findViewById(R.id.endHour);
        Button buttonSave = findViewById(R.id.alertSpeedSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelocityDevice velocity = new VelocityDevice();
                velocity.setId(alertID);
                velocity.setAmount(seekBar.getProgress());
                velocity.setAllDay(checkBox.isChecked());
                // A day counts as selected only when its tag is exactly "1". A button with no tag
                // would make toString throw here.
                velocity.setSunday(btnDom.getTag().toString().equals("1"));
                velocity.setMonday(btnSeg.getTag().toString().equals("1"));
                velocity.setTuesday(btnTer.getTag().toString().equals("1"));
                velocity.setWednesday(btnQua.getTag().toString().equals("1"));
                velocity.setThursday(btnQui.getTag().toString().equals("1"));
                velocity.setFriday(btnSex.getTag().toString().equals("1"));
                velocity.setSaturday(btnSab.getTag().toString().equals("1"));
                // Only contacts whose item is flagged selected in the adapter are sent, each
                // wrapped as a RealmLong holding the contact id.
                RealmList<RealmLong> contacts = new RealmList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    SimpleListItem item = adapter.getItem(i);
                    if (item.selected) {
                        RealmLong model = new RealmLong();
                        model.setValue(item.id);
                        contacts.add(model);
                    }
                }
                velocity.setContacts(contacts);
                // On invalid hours the helper has already shown a toast, so nothing is sent to the
                // presenter.
                if (!fillStartAndEndDates(velocity)) {
                    return;
                }
                presenter.speedUpdate(velocity);
            }
        });
        presenter.speedFindById(alertID);
    }

    @OnClick(R.id.linearAddContact)
    public void addContactClick(final View view) {
        startActivityForResult(new Intent(this, ContactNewActivity.class), CONTACT_NEW_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        // Cancelled results are ignored. The switch leaves room for other request codes, but only
        // the new-contact code is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CONTACT_NEW_REQUEST_CODE: {
                    updateContactList();
                    break;
                }
            }
        }
    }

    private void updateContactList() {
        // Rebuilds the whole list from all stored contacts sorted by name. Every SimpleListItem is
        // new; a contact selected in the previous adapter is selected again.
        RealmResults<Contact> contactList = realm.where(Contact.class).sort("name", Sort.ASCENDING).findAll();
        ArrayList<SimpleListItem> contactListItem = new ArrayList<>();
        for (Contact contact : contactList) {
            SimpleListItem item = new SimpleListItem();
            item.id = contact.getId();
            item.title = contact.getName();
            item.subTitle = contact.getValue();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                item.selected |= adapter.getItem(i).selected && adapter.getItem(i).id == item.id;
            }
            contactListItem.add(item);
        }
        adapter = new ContactAdapter(this, contactListItem);
        list.setAdapter(adapter);
    }

    /**
     * Returns true without setting any times when the all-day box is checked. Otherwise, with
     * unmasked text "0830" and "1730", it compares 830 with 1730 and formats both. Equal times
     * pass; a later start throws. Any exception, including NumberFormatException from empty or
     * non-digit text, is caught, a toast is shown and false is returned.
     */
    private boolean fillStartAndEndDates(final VelocityDevice velocity) {
        if (!checkBox.isChecked()) {
            try {
                final String start = mskStart.getUnmaskedText();
                final String end = mskEnd.getUnmaskedText();
                if (Integer.valueOf(start) > Integer.valueOf(end)) {
                    throw new IllegalArgumentException("Hora de inicio não pode ser maior que a de fim");
                }
                velocity.setStartTime(formatDate(start));
                velocity.setFinishTime(formatDate(end));
            } catch (final Exception e) {
                MessageUtils.toastShortMakeText(this, getString(R.string.message_error_battery_dates));
                Log.d("Prinerex", e.getMessage());
                return false;
            }
        }

        return true;
    }

    private String formatDate(final String dateHourMin) {
        // The unmasked text must have exactly four digits, HHmm. For example, "0830" gives
        // "1970-01-01T08:30:00", while "2460" fails the hour check because 24 is out of range.
        if (!dateHourMin.isEmpty() && dateHourMin.length() == 4) {
            final String hour = dateHourMin.substring(0, 2);
            final String minute = dateHourMin.substring(2, 4);
            if (!validHour(hour)) {
                throw new IllegalArgumentException("Hora invalida: " + hour);
            }
            if (!validMin(minute)) {
                throw new IllegalArgumentException("Minuto invalido: " + minute);
            }

            return String.format("1970-01-01T%s:%s:00", hour, minute);
        } else {
            throw new IllegalArgumentException("Hora de inicio ou fim não podem estar vázias");
        }
    }

    /**
     * Accepts 00 to 59. It parses twice, and non-numeric text throws NumberFormatException, which
     * is caught by fillStartAndEndDates.
     */
    private boolean validMin(final String min) {
        return (Integer.valueOf(min) >= 0 && Integer.valueOf(min) < 60);
    }

    /**
     * Accepts 00 to 23, with the same parsing behaviour as validMin.
     */
    private boolean validHour(final String hour) {
        return (Integer.valueOf(hour) >= 0 && Integer.valueOf(hour) < 24);
    }

    /**
     * Toggles the tag between "1" and "0" and swaps background and text colour to match. Any tag
     * other than "1" counts as off and is switched on.
     */
    public void onClickDayButton(final View view) {
        if (view.getTag().equals("1")) {
            view.setTag("0");
            view.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue_white);
            ((Button) view).setTextColor(ContextCompat.getColor(this, R.color.gray));
        } else {
            view.setTag("1");
            view.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            ((Button) view).setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_speedy_alert_details;
    }

    @Override
    public void afterSpeedUpdateSuccess() {
        // Hides the loading indicator and closes the screen once the presenter reports a
        // successful save.
        progressLoad.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public void afterSpeedUpdateError() {
        // The screen stays open so the user can retry.
        progressLoad.setVisibility(View.INVISIBLE);
        showError("Não foi possível salvar o alarme.");
    }

    @Override
    public void afterSpeedFindByIdSuccess(final SpeedyResponse alert) {
        amount = alert.getAmount();
        // A missing allDay value is treated as all day, which checks the box and hides the time
        // panel.
        allDay = alert.getAllDay() == null ? true : alert.getAllDay();
        if (alert.getStartTime() != null) {
            startHour = alert.getStartTime().toString();
        }
        if (alert.getFinishTime() != null) {
            endHour = alert.getFinishTime().toString();
        }

        progressLoad.setVisibility(View.INVISIBLE);

        labelSeek.setText(String.format(getString(R.string.label_speed_level), amount));
        seekBar.setProgress(amount);

        checkBox.setChecked(allDay);
        // The HH:mm times go into the masked fields only when the alert is not all day and both
        // times are stored.
        if (!allDay && startHour != null && endHour != null) {
            Date start = alert.getStartTime();
            Date end = alert.getFinishTime();
            mskStart.setText(HelpUtil.dateToString(start, "HH:mm"));
            mskEnd.setText(HelpUtil.dateToString(end, "HH:mm"));
        }

        // Each block only switches a day on. Days that are false or null keep the state the button
        // already had.
        if (alert.getSunday() != null && alert.getSunday()) {
            btnDom.setTag("1");
            btnDom.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnDom.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (alert.getMonday() != null && alert.getMonday()) {
            btnSeg.setTag("1");
            btnSeg.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnSeg.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (alert.getTuesday() != null && alert.getTuesday()) {
            btnTer.setTag("1");
            btnTer.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnTer.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (alert.getWednesday() != null && alert.getWednesday()) {
            btnQua.setTag("1");
            btnQua.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnQua.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (alert.getThursday() != null && alert.getThursday()) {
            btnQui.setTag("1");
            btnQui.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnQui.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (alert.getFriday() != null && alert.getFriday()) {
            btnSex.setTag("1");
            btnSex.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnSex.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (alert.getSaturday() != null && alert.getSaturday()) {
            btnSab.setTag("1");
            btnSab.setBackgroundResource(R.drawable.button_bg_rounded_corners_blue);
            btnSab.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // For every stored contact id, marks each adapter item with the same id as selected. Ids
        // with no local contact are skipped. notifyDataSetChanged redraws the rows with the new
        // selection.
        if (alert.getContacts() != null) {
            for (int i = 0; i < alert.getContacts().size(); i++) {
                Long id = alert.getContacts().get(i).getValue();
                for (int y = 0; y < adapter.getCount(); y++) {
                    final SimpleListItem item = adapter.getItem(y);
                    if (item.id == id.longValue()) {
                        item.selected = true;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
