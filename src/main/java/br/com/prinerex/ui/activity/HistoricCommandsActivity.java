/*
 * Screen listing the command history of one tracker device. onCreate reads the device id from the
 * intent and asks HistoricCommandsPresenter to find its commands, while initializeUI shows a
 * waiting message with the list hidden. Results arrive through notifyAdapter with a list, or
 * notifyAdapterNull without one, and each call decides whether the list or the message is visible.
 * A progress dialog opens and closes on BeginWork and EndWork bus events tagged load_reports, and
 * showMessage shows text as a long toast.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.HistoricCommandsAdapter;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.HistoricCommandsPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.HistoricCommandsView;

import butterknife.BindView;

import com.hwangjr.rxbus.annotation.Subscribe;

import io.realm.RealmObject;

import java.util.List;

public class HistoricCommandsActivity extends BaseActivity implements HistoricCommandsView {
    private static final int CLOSE_ALL_PLACES = 2000;
    /**
     * Key of the long extra with the device id; a missing extra yields 0.
     */
    public static final String DEVICE_EXTRA_ID = "deviceId";
    private ProgressDialog dialog;
    private HistoricCommandsAdapter adapter;
    @BindView(R.id.reportView)
    RecyclerView recyclerView;
    private List<Command> commands;
    @BindView(R.id.cancel)
    TextView textCancel;
    @BindView(R.id.textNoArea)
    TextView textNoArea;
    @BindView(R.id.title)
    TextView title;
    private HistoricCommandsPresenter presenter;

    private Long deviceID;

    @Override
    public void initializeUI() {
        setupToolbar();
        title.setText(getString(R.string.title_historic_command));
        PreferenceManagement.getInstance(this).getUserBrand();
         // The list starts hidden behind a waiting text until notifyAdapter or notifyAdapterNull
         // decides what to show; the cancel label stays hidden on this screen.
         recyclerView.setLayoutManager(new LinearLayoutManager(this));
         recyclerView.setVisibility(View.GONE);
         textCancel.setVisibility(View.GONE);
         textNoArea.setVisibility(View.VISIBLE);
         textNoArea.setText("Aguarde carregar a lista de comandos!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.presenter = new HistoricCommandsPresenter(this);
        // The search starts before super.onCreate, using device id 0 when the extra is absent.
        this.deviceID = getIntent().getLongExtra(DEVICE_EXTRA_ID, 0);
        presenter.findCommands(deviceID);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemAdapterClick(RealmObject item, int position) {

    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {

    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {

    }

    @Override
    public Class<?> getType() {
        return HistoricCommandsActivity.class;
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastLongMakeText(this, message);
    }

    @Override
    public void notifyAdapter(List<Command> commands) {
        // A new adapter is built on each call instead of updating an old one. For example, three
        // commands make the list visible and hide the text; zero commands leave the list as
        // initializeUI left it and show the empty message.
        this.commands = commands;
        if (commands.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new HistoricCommandsAdapter(this.commands, this);
        recyclerView.setAdapter(adapter);
        if (this.commands.size() == 0) {
            textNoArea.setText("Não existe comandos para esse rastreador");
            textNoArea.setVisibility(View.VISIBLE);
        } else {
            textNoArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyAdapterNull() {
        recyclerView.setVisibility(View.GONE);
        textNoArea.setText("Não existe comandos para esse rastreador");
        textNoArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        // Events with no tag, or with any tag other than load_reports, are ignored, so other work
        // on the bus opens no dialog here. This dialog is cancelable, unlike the one in
        // GroupNewActivity.
        if (beginWork == null || beginWork.getTag() == null) return;
        if (beginWork.getTag().equals("load_reports")) {
            dialog = ProgressDialog.show(this,
                    getString(R.string.dialogo_aguarde_titulo),
                    "Carregando a lista de comandos",
                    true,
                    true);
        }
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        // Only the matching load_reports tag closes the dialog, and only when one is showing.
        if (endWork == null || endWork.getTag() == null) return;
        if (endWork.getTag().equals("load_reports")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_command_historic;
    }
}
