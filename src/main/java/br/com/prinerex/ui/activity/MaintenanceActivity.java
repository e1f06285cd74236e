/*
 * Shows the signed-in user's maintenance services in a list and opens a form for creating or
 * editing one. initializeUI asks the presenter for every service matching the stored brand and
 * user id. The presenter answers through notifyAdapter, which fills the RecyclerView or shows an
 * empty-list message. Taps open MaintenanceFormActivity for a result, and a RESULT_OK return
 * triggers the same reload. Bus events tagged "maintenance_services" show and dismiss a progress
 * dialog around the request.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.MaintenanceAdapter;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.MaintenancePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.MaintenanceView;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.response.FilesResponse;
import br.com.prinerex.ws.response.MaintenanceCreateResponse;

import butterknife.BindView;

import com.hwangjr.rxbus.annotation.Subscribe;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceActivity extends BaseActivity implements MaintenanceView {


    /**
     * Request code for MaintenanceFormActivity; onActivityResult reloads the list only for this
     * code.
     */
    private static final int CLOSE_ALL_PLACES = 2000;

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.textNoArea)
    TextView textNoArea;

    @BindView(R.id.button_more)
    ImageButton moreButton;



    /**
     * Set by showProgressDialog and dismissed by hideProgressDialog; it stays null until the first
     * matching BeginWork event.
     */
    private ProgressDialog dialog;

    private MaintenanceAdapter adapter;
    private ActionMode actionMode;
    /**
     * Holds the latest list from notifyAdapter, replaced there by a fresh copy.
     */
    private List<Maintenance> maintenanceList;
    private MaintenancePresenter presenter;
    /**
     * The tapped service's id; null for the more button, which opens the form for a new service.
     */
    private Long serviceId;


    @Override
    public int getLayout() {
        return R.layout.activity_maintenance;
    }

    @Override
    public void initializeUI() {

        setupToolbar();

        title.setText(getString(R.string.title_maintenance));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceId = null;
                openMaintenanceFormActivity();
            }
        });

        // Placeholder text that stays visible until notifyAdapter either replaces it with the
        // empty-list text or hides it.
        textNoArea.setVisibility(View.VISIBLE);
        textNoArea.setText("Aguarde os serviços serem carregados!");

        XLog.info("Maintenance Request: Brand " + PreferenceManagement.getInstance(this).getUserBrand());
        XLog.info("Maintenance Request: user " + PreferenceManagement.getInstance(this).getUserId());

        // Asynchronous request; its results come back through notifyAdapter, and its progress
        // comes through the BeginWork/EndWork handlers.
        presenter.findAllMaintenanceByUser(PreferenceManagement.getInstance(this).getUserBrand(),
                                            PreferenceManagement.getInstance(this).getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate because initializeUI and the callbacks
        // dereference it.
        presenter = new MaintenancePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<?> getType() {
        return MaintenanceActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled form, leaves the current list untouched.
        if(requestCode == CLOSE_ALL_PLACES){
            if(resultCode == RESULT_OK){
                presenter.findAllMaintenanceByUser(PreferenceManagement.getInstance(this).getUserBrand(),
                                                    PreferenceManagement.getInstance(this).getUserId());
            }
        }
    }

    @Override
    public void onItemAdapterClick(RealmObject item, int position) {
        XLog.info("Maintenance Request: Item Click " + position);

        openMaintenanceFormActivity();
    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {
        XLog.info("Maintenance Request: Item Long Click " + position);
    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {
        XLog.info("Maintenance Request: Item Click " + position);
        // Stores the tapped service's id so openMaintenanceFormActivity can pass it as the
        // "serviceId" extra.
        serviceId = Long.valueOf(item.getId());
        openMaintenanceFormActivity();
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastLongMakeText(this, message);
    }

    @Override
    public void notifyAdapter(List<Maintenance> maintenanceList) {

        this.maintenanceList = maintenanceList;

        List<Maintenance> listFiltered = new ArrayList<>();

        for (Maintenance maintenance: maintenanceList){
            listFiltered.add(maintenance);
        }

        if(listFiltered.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
        }

        this.maintenanceList = listFiltered;

        adapter = new MaintenanceAdapter(listFiltered, this);

        recyclerView.setAdapter(adapter);

        if(this.maintenanceList.size() == 0){
            textNoArea.setText("Você não possui serviços!");
            textNoArea.setVisibility(View.VISIBLE);
        }
        else {
            textNoArea.setVisibility(View.GONE);
        }

    }

    @Override
    public void notifyFileAdapter(FilesResponse fileResponses) {
        //Empty
    }

    @Override
    public void notifyFindOneAdapter(MaintenanceCreateResponse maintenanceCreateResponse, String tag) {
        //Empty
    }

    /**
     * Context-menu callback. It inflates the delete menu, asks for confirmation on delete, and on
     * exit clears the adapter's selection and the actionMode reference. It relies on adapter
     * having been set by notifyAdapter.
     */
    private class ToolbarActionModeCallback implements ActionMode.Callback{

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.menu_places_activity_context, menu);

            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells ActionMode the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if(item.getItemId() == R.id.action_delete_place)
                removeSelectedItems();

            // Returns false, so the click is reported as unhandled and the mode stays open.
            return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Dereferences adapter, which only exists after notifyAdapter has run at least once.
            adapter.removeSelection();

            actionMode = null;

        }



    }


    /**
     * Launches the form for a result under CLOSE_ALL_PLACES, so a RESULT_OK return refreshes the
     * list.
     */
    private void openMaintenanceFormActivity() {

        XLog.info("Maintenance Request: Open Maintenance " + serviceId);

        Intent intent = new Intent(this, MaintenanceFormActivity.class);
        intent.putExtra("serviceId", serviceId);
        startActivityForResult(intent, CLOSE_ALL_PLACES);
    }

    /**
     * Asks a yes/no question through MessageUtils, passing the listener for the confirming button.
     */
    private void removeSelectedItems(){

        MessageUtils.showMessageQuestion(this,
                "Deseja realmente remover os itens selecionados?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        // Ignores null events, untagged events and events for other work, so only this screen's
        // request shows the dialog.
        if (beginWork == null || beginWork.getTag() == null || !beginWork.getTag().equals("maintenance_services"))
            return;

        // Indeterminate and cancelable, so the user can close it with back before EndWork arrives.
        dialog = ProgressDialog.show(this, getString(R.string.dialogo_aguarde_titulo), "Carregando os serviços de manutenção", true, true);
      }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        if (endWork == null || endWork.getTag() == null || !endWork.getTag().equals("maintenance_services"))
            return;

        // Guards against an EndWork event that arrives with no dialog created, or after the dialog
        // was already cancelled.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

}
