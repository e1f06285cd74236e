/*
 * Shows the contacts kept in the local store as a list, and blocks adding or editing them while
 * the phone book list command has not yet reached the watches. initializeUI, onResume and the bus
 * subscriber update read the contact, device and command stores. They set the shared canExecute
 * flag and deviceWatchQuantity, then rewrite the bottom status text through reloadScreen or
 * updateInterface. A ContactPresenter fetches, adds, edits and deletes contacts and calls back
 * into the view methods here, and a ContactSyncContract presenter pushes contacts again after a
 * delete. Long clicks toggle adapter selection and drive a support action mode whose delete item
 * asks for confirmation before the presenter deletes.
 */
package br.com.prinerex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.adapter.ContactListAdapter;
import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.dao.ContactDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.ContactPresenter;
import br.com.prinerex.ui.activity.BaseActivity;
import br.com.prinerex.ui.activity.BaseFragment;
import br.com.prinerex.ui.activity.contactsync.ContactSyncActivity;
import br.com.prinerex.ui.activity.contactsync.ContactSyncContract;
import br.com.prinerex.ui.activity.contactsync.ContactSyncPresenterImpl;
import br.com.prinerex.util.EmptyView;
import br.com.prinerex.util.FormatUtils;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.util.RequestHelper;
import br.com.prinerex.view.ContactView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment implements ContactView, ContactSyncContract.View {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.textEmergencyNumber)
    TextView textEmergencyNumber;
    @BindView(R.id.textEmergencyName)
    TextView textEmergencyName;
    @BindView(R.id.linearSyncContacts)
    View linearSyncContacts;
    @BindView(R.id.textStatusBottom)
    TextView textStatusBottom;

    private ContactListAdapter adapter;
    private ContactPresenter presenter;
    private List<Contact> list;
    private ActionMode actionMode;
    private EmptyView emptyView;

    /**
     * True lets add and edit go ahead; false makes them show a wait alert instead. It is
     * recomputed from CommandDao.isCommandOk for PHONE_BOOK_LIST in initializeUI, update and
     * updateInterface.
     */
    private boolean canExecute = true;

    /**
     * Request code that onActivityResult compares against to recognise the result of the
     * ACTION_PICK started by pickContactFromPhone.
     */
    private final int PICK_CONTACT = 6969;
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_CONTACTS = 6864;

    private User user;

    private ContactSyncContract.Presenter contactSyncPresenter;
    /**
     * Number of watches found by DeviceDao, cached so that updateInterface(false) can build the
     * progress text without querying devices again; it is refreshed in initializeUI and update.
     */
    private int deviceWatchQuantity;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before the view exists, so notifyAdapterFromDelete can always reach it.
        contactSyncPresenter = new ContactSyncPresenterImpl(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Bus subscriber: only a non-null CUDEvent whose record is a Command triggers work; every
     * other event is ignored.
     */
    @Subscribe
    public void update(CUDEvent cudEvent){
        System.out.println("MQTT - recebendo evento em contacs");
        if (cudEvent != null && cudEvent.getRecord() instanceof Command){
            canExecute = CommandDao.getInstance().isCommandOk(CommandType.PHONE_BOOK_LIST.name());
            deviceWatchQuantity = DeviceDao.getInstance().findAllWatches().size();
            int commandResponseSize = CommandDao.getInstance().findCommandsQuantityByType(CommandType.PHONE_BOOK_LIST.name());
            // While the command is pending, the text shows progress; once it is ok, the text says
            // all contacts were sent.
            if (!canExecute){
                reloadScreen(deviceWatchQuantity, commandResponseSize);
            } else {
                textStatusBottom.setText("Todos os contatos foram enviados para o relógio");
                canExecute = true;
            }
        }
    }

    /**
     * Método que contem a inicialização da UI
     */
    @Override
    public void initializeUI() {

        presenter = new ContactPresenter(this);
        emptyView = new EmptyView(getInflatedView());
        emptyView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        emptyView.setEmptyContent("Não há contatos", "Clique em + para adicionar um novo");

        // The counts and the flag are read before the swipe listener and list are set up, so the
        // gate on add and edit holds from the first frame.
        deviceWatchQuantity = DeviceDao.getInstance().findAllWatches().size();
        int commandResponseSize = CommandDao.getInstance().findCommandsQuantityByType(CommandType.PHONE_BOOK_LIST.name());

        canExecute = CommandDao.getInstance().isCommandOk(CommandType.PHONE_BOOK_LIST.name());

        // Only the pending case rewrites the status text here; when the command is already ok the
        // layout's own text stays until an event or updateInterface(true) replaces it.
        if (!canExecute){
            reloadScreen(deviceWatchQuantity, commandResponseSize);
        }

        // A swipe reloads the contacts of the stored user id, as initiateListAdapter does, so it
        // needs no stored user record.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getAllContacts(PreferenceManagement.getInstance().getUserId());

                ArrayList<Long> commandIds = CommandDao.getInstance().findAllIdsByType(CommandType.PHONE_BOOK_LIST.name());

                // With no stored PHONE_BOOK_LIST ids, a swipe only reloads the contacts.
                if (commandIds != null && commandIds.size() > 0) {
                    // Asks the presenter for the state of those commands, using a query built from
                    // the id list.
                    presenter.getCommand(RequestHelper.getQueryList(commandIds));
                }
            }
        });

        // The first stored user supplies the emergency number and name; each is set only when
        // non-null, otherwise the text views keep their layout text.
        user = UserDao.getInstance().findFirst();

        if (user != null && user.getMobile() != null) {
            textEmergencyNumber.setText(FormatUtils.formatPhone(user.getMobile().toString()));
        }

        if (user != null && user.getName() != null){
            textEmergencyName.setText(user.getName());
        }

        Log.d("initiateListAdapter 3", "Call 3");
        initiateListAdapter();
    }

    /**
     * With more than one watch, it shows watches minus commandResponseSize over watches: 3 watches
     * and a commandResponseSize of 1 give "2/3 Concluídos". With one watch or none, only the wait
     * sentence is shown.
     */
    public void reloadScreen(int deviceWatchQuantity, int commandResponseSize) {
        if (deviceWatchQuantity > 1){
            textStatusBottom.setText("Aguarde, estamos enviando os contatos para o relógio." + (deviceWatchQuantity - commandResponseSize) + "/" + deviceWatchQuantity + " Concluídos.");
        }else{
            textStatusBottom.setText("Aguarde, estamos enviando os contatos para o relógio.");
        }
    }

    /**
     * Método que mostra o indicador de progresso
     */
    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
        // Disabling the swipe while work runs stops the user from starting a second refresh;
        // hideProgressDialog enables it again.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Método que esconde o indicador de progresso
     */
    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Bound by click on the sync row; it opens ContactSyncActivity.
     */
    @OnClick(R.id.linearSyncContacts)
    public void syncContacts() {
        startActivity(new Intent(getActivity(), ContactSyncActivity.class));
    }

    @Override
    public void initiate() {
        
    }

    @Override
    public int getLayout() {
        return R.layout.recycle_view_contact;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("initiateListAdapter 4", "Call 4");
        // Rebuilding on each resume makes contacts changed in other screens appear when the user
        // returns.
        initiateListAdapter();
        // Off the bus while stopped: a phone book sent meanwhile is read from the store.
        if (!CommandDao.getInstance().isCommandOk(CommandType.PHONE_BOOK_LIST.name())) {
            // Uses the deviceWatchQuantity cached by initializeUI or update for the progress
            // count.
            updateInterface(false);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Uses the same menu resource as the action mode callback.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_contact_activity_context, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contact_activity, menu);
    }

    @Override
    public void showMessage(String msg) {
        MessageUtils.toastLongMakeText(getActivity(), msg);
    }

    @Override
    public void initiateListAdapter() {

        // The stored contacts come sorted by name. When there are none, the presenter is asked to
        // fetch them for the stored user id, while the adapter below is still built from the
        // current, possibly empty, list.
        list = ContactDao.getInstance().findAllSortedByName();

        if (list == null || list.size() == 0){
            presenter.getAllContacts(PreferenceManagement.getInstance().getUserId());
        }

        // A null result becomes an empty list, so the adapter, getList and deleteItems never
        // receive null.
        if (list == null){
            list = new ArrayList<>();
        }

        emptyView.setVisible(list.size() == 0);

        // A new adapter and layout manager are made on every call, so any selection held by the
        // previous adapter is dropped.
        adapter = new ContactListAdapter(list, getActivity(), this);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void notifyAdapter() {
        Log.d("initiateListAdapter 2", "Call 2");
    }

    @Override
    public void setPhoneFieldsVisible() {

    }

    @Override
    public void setEmailFieldsVisible() {

    }

    @Override
    public void notifyAdapterFromDelete() {
        // After a delete, the list is rebuilt from the store, then the sync presenter is asked to
        // push the contacts of the stored user id.
        Log.d("initiateListAdapter 1", "Call 1");
        initiateListAdapter();
        contactSyncPresenter.syncContacts(PreferenceManagement.getInstance(getContext()).getUserId());
    }

    @Override
    public List<Contact> getList() {
        // Returns the list last loaded by initiateListAdapter; it is null before the first load.
        return list;
    }

    public void contactAddManner(){
            // Whichever entry of R.array.contact_pick is chosen, the index is ignored and the same
            // addNewContact runs; cancelling does nothing.
            MessageUtils.showDialogPick(getActivity(), "", R.array.contact_pick, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    presenter.addNewContact(getActivity());
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_add_contact is handled, and without a return it also reaches super, whose
        // result is returned for every item.
        switch (item.getItemId()) {
            //adicionar contatos
            case R.id.action_add_contact:
                // While the phone book is still being sent, add is refused with an alert.
                if (canExecute) {
                    presenter.addNewContact(getActivity());
                } else {
                    MessageUtils.showAlertDialog(getActivity(),"Atenção",
                            "Os contatos estão sendo enviados para o relógio, por favor aguarde");
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMessageErrorLimitReached() {
        showMessage(getResources().getString(R.string.msg_max_contacts));
    }

    /**
     * Drives the multi-select bar. onPrepareActionMode returns false because the menu never
     * changes after creation, and onDestroyActionMode resets the selection state.
     */
    private class ToolbarActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_contact_activity_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete_contact:
                    removeSelectedItems();
                    break;
            }
            // Returning false leaves the mode open; it closes only when the confirmation dialog
            // calls finish.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.removeSelection();
            // Clearing the field is what onItemAdapterClick and onItemAdapterLongClick check to
            // know that selection mode has ended.
            actionMode = null;
        }
    }

    public void removeSelectedItems() {
        // Only a positive answer deletes: the presenter gets the selected ids and the list, then
        // the mode is finished, which clears the adapter selection.
        MessageUtils.showMessageQuestion(getActivity(), "Deseja realmente remover os itens selecionados?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteItems(adapter.getSelectedItemsIds(), list);
                actionMode.finish();
            }
        });
    }
    @Override
    public CustomApplication getCustomApplication() {
        // The cast needs the host activity to be a BaseActivity; any other host throws
        // ClassCastException, as in logout.
        return ((BaseActivity) getActivity()).getCustomApplication();
    }

    @Override
    public void showError(String error) {
        AlertDialog.Builder builder;
        // Uses the Material light alert theme on API 21 and above, and the default dialog theme
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle(getContext().getString(R.string.dialogo_erro_titulo))
                .setMessage(error)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void logout() {
        ((BaseActivity) getActivity()).logout();
    }

    @Override
    public void finishActivity(Contact contact) {

    }

    @Override
    public void onItemAdapterClick(RealmObject item, int position) {
        // In selection mode a tap toggles the item like a long click; otherwise it opens the
        // editor for that contact.
        if (canExecute) {
            if (actionMode == null) {
                presenter.editItem(getActivity(), (Contact) item);
            } else {
                onItemAdapterLongClick(item, position);
            }
        } else {
            MessageUtils.showAlertDialog(getActivity(),"Atenção",
                    "Os contatos estão sendo enviados para o relógio, por favor aguarde");
        }
    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {

    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {
        // Selection toggles first. The mode starts when the first item becomes checked and is
        // finished when the last one is unchecked.
        adapter.toggleSelection(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;
        if (hasCheckedItems && actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ToolbarActionModeCallback());
        } else if (!hasCheckedItems && actionMode != null) {
            actionMode.finish();
        }

        // The title counts the selection: 1 gives "1 selecionado" and 2 gives "2 selecionados";
        // with nothing selected the title is left alone.
        if (actionMode != null) {
            int selected = adapter.getSelectedCount();
            if (selected > 0) {
                actionMode.setTitle(selected + (selected == 1 ? " selecionado" : " selecionados"));
            }
        }
    }

    @Override
    public void syncStarted(List<Command> commandList) {
        // Only prints each command to standard output; nothing on screen changes.
        for (Command c: commandList){
            System.out.println("ContactListFragment: " + c.toString());
        }
    }

    @Override
    public void retryResync() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a PICK_CONTACT result with RESULT_OK is handled, and its data intent is then read
        // without a null check.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                // An empty cursor ends the method silently. A contact is looked up further only
                // when HAS_PHONE_NUMBER reads "1", compared ignoring case.
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhone.equalsIgnoreCase("1")) {
                        // Selects the phone rows whose CONTACT_ID equals the picked contact's _ID,
                        // passed as a bound selection argument.
                        Cursor phones = getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        phones.moveToFirst();
                        // Only the first matching phone row is read.
                        String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // The number is only shown in a short toast; it is not stored or passed
                        // on.
                        Toast.makeText(getActivity(), cNumber, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void pickContactFromPhone() {
        // Opens the system contact picker; its result comes back to onActivityResult under
        // PICK_CONTACT.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    @Override
    public void updateInterface(boolean sync) {
        // With false, canExecute is recomputed from the store and the progress text is written
        // even if the command now reports ok; only true writes the all-sent text and sets
        // canExecute.
        if (!sync) {
            int commandResponseSize = CommandDao.getInstance().findCommandsQuantityByType(CommandType.PHONE_BOOK_LIST.name());
            canExecute = CommandDao.getInstance().isCommandOk(CommandType.PHONE_BOOK_LIST.name());
            reloadScreen(deviceWatchQuantity, commandResponseSize);
        } else {
            textStatusBottom.setText("Todos os contatos foram enviados para o relógio");
            canExecute = true;
        }
    }
}
