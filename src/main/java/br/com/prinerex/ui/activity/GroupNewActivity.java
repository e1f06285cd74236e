/*
 * Screen for creating a group or, when started with a group id extra, editing one. It gathers a
 * name, a list of members and pending invites, and a set of device ids, then hands them to
 * GroupPresenter to save. initializeUI fills the shared member list and device id set, which the
 * two adapters read. Contact picking, bus events and device check callbacks keep changing them
 * until the save button calls createGroup or updateGroup. Long clicks on member rows drive a
 * contextual action mode for removing selected entries, and a success callback shows a toast and
 * closes the screen.
 */
package br.com.prinerex.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.GroupDeviceListAdapter;
import br.com.prinerex.adapter.GroupMemberListAdapter;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Group;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.data.model.MembersInvitesInterface;
import br.com.prinerex.data.model.RealmLong;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.GroupPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.GroupView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupNewActivity extends BaseActivity implements GroupView {

    /**
     * Key of the long extra holding the id of the group to edit; without it the screen creates a
     * new group.
     */
    public static final String GROUP_ID_EXTRA = "group_id_extra";
    @BindView(R.id.buttonNewGroup)
    Button buttonNewGroup;
    /**
     * 0 means create mode; any other value is the id looked up in initializeUI and sent to
     * updateGroup.
     */
    private Long idGroupToEdit = 0L;
    /**
     * Realm record found for idGroupToEdit, set only in edit mode and read again when saving.
     */
    private Group groupToEdit = null;

    @NotEmpty(messageResId = R.string.msg_campo_requerido)
    @BindView(R.id.editTextNome)
    EditText editTextNome;
    @BindView(R.id.linearAddMember)
    View linearAddMember;

    private GroupMemberListAdapter adapterMembers;
    private GroupDeviceListAdapter adapterDevices;

    @BindView(R.id.recyclerviewMembers)
    RecyclerView recyclerMembers;
    @BindView(R.id.recyclerviewDevices)
    RecyclerView recyclerDevices;

    /**
     * Ids of the devices the group will see. The same set is given to GroupDeviceListAdapter and
     * changed through deviceChecked, and being a set means a device checked twice is stored once.
     */
    private Set<Long> checkedDevicesIdList;

    /**
     * Non-null only while the member selection toolbar is showing; onDestroyActionMode resets it
     * to null.
     */
    private ActionMode actionMode;

    /**
     * Options last shown in the contact dialog, kept in a field because the click listener maps
     * the chosen index back to this exact list.
     */
    private List<Contact> listContactsPick;
    /**
     * Members and invites of the group in one list, shared with GroupMemberListAdapter and passed
     * to the presenter on save and on delete.
     */
    private List<MembersInvitesInterface> listMembersInvites;

    private GroupPresenter presenter;
    private ProgressDialog dialog;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.presenter = new GroupPresenter(this);

        // The extra is read and the presenter built before super.onCreate, so both are in place
        // for any setup the superclass runs there; a missing extra or a 0 value leaves create
        // mode.
        if (getIntent().hasExtra(GROUP_ID_EXTRA)) {
            idGroupToEdit = getIntent().getExtras().getLong(GROUP_ID_EXTRA, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initiateListAdapter() {

    }

    @Override
    public void onDeleteGroup(Group group) {

    }

    @Override
    public void onEditGroup(Group group) {

    }

    @Override
    public void onItemAdapterClick(RealmObject item, int position) {
        // A plain tap only changes the selection once action mode is on, so after the first long
        // click, taps keep selecting rows.
        if (actionMode != null) {
            onItemAdapterLongClick(item, position);
        }
    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {

        adapterMembers.toggleSelection(position);

        boolean hasCheckedItems = adapterMembers.getSelectedCount() > 0;

        // The first selected row opens the action mode and clearing the last one closes it. For
        // example, long clicks on three different rows give the title "3 selecionados", and one
        // gives "1 selecionado".
        if (hasCheckedItems && actionMode == null) {
            actionMode = startSupportActionMode(new ToolbarActionModeCallback());
        } else if (!hasCheckedItems && actionMode != null) {
            actionMode.finish();
        }

        if (actionMode != null) {
            int selecteds = adapterMembers.getSelectedCount();
            if (selecteds > 0) {
                actionMode.setTitle(selecteds + (selecteds == 1 ? " selecionado" : " selecionados"));
            }
        }
    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {

    }

    @Override
    public void groupDeleted() {

    }

    @Override
    public void initializeUI() {
        // The first stored User supplies the id sent to the presenter on both create and update.
        this.user = realm.where(User.class).findFirst();
        checkedDevicesIdList = new HashSet<>();
        listMembersInvites = new ArrayList<>();
        if (idGroupToEdit != 0) {
            setupToolbar("Alterar grupo");
            buttonNewGroup.setText("Salvar");
            groupToEdit = realm.where(Group.class)
                    .equalTo("id", idGroupToEdit)
                    .findFirst();

            editTextNome.setText(groupToEdit.getName());

            // Members are added first and invites after them, which sets the row order in the
            // member list.
            listMembersInvites.addAll(groupToEdit.getMembers());
            listMembersInvites.addAll(groupToEdit.getInvites());
            // Device ids are stored as RealmLong wrappers, so each is unwrapped into the plain
            // Long set used by the device adapter.
            for (RealmLong rlong : groupToEdit.getDevices()) {
                checkedDevicesIdList.add(rlong.getValue());
            }
        } else {
            setupToolbar("Novo grupo");
            buttonNewGroup.setText("Convidar membro(s)");
        }

        adapterMembers = new GroupMemberListAdapter(listMembersInvites, this);
        recyclerMembers.setLayoutManager(new LinearLayoutManager(recyclerDevices.getContext()));
        recyclerMembers.setAdapter(adapterMembers);

        // Every stored device except the one with id -1 is listed, and the adapter receives the
        // same set that deviceChecked updates.
        RealmResults<Device> listDevices = realm.where(Device.class)
                .notEqualTo("id", -1L)
                .findAll();
        adapterDevices = new GroupDeviceListAdapter(listDevices, this, checkedDevicesIdList);
        recyclerDevices.setLayoutManager(new LinearLayoutManager(recyclerDevices.getContext()));
        recyclerDevices.setAdapter(adapterDevices);
    }

    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        // Not cancelable, so the user waits until an EndWork event arrives. One at a time, or
        // overlapping requests (the contact sync's) leave one open.
        if (dialog == null || !dialog.isShowing()) {
            // Indeterminate spinner; the isShowing guard above means a second BeginWork while one
            // dialog is open adds no new one.
            this.dialog = ProgressDialog.show(this, "Aguarde", "Salvado dados do grupo...", true, false);
        }
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        // Any EndWork closes the dialog, whatever work it reports.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_group_new;
    }

    @OnClick(R.id.linearAddMember)
    public void pickContact() {
        // Every stored contact is offered, plus the entry below, minus entries equal to a member
        // or invite already in listMembersInvites.
        RealmResults<Contact> listPick = realm.where(Contact.class)
                .findAll();
        listContactsPick = new ArrayList<>();
        listContactsPick.addAll(listPick);
        // Entry with id -1 opens the flow for creating a new contact
        listContactsPick.add(new Contact(-1L, "+ NOVO CONTATO"));
        listContactsPick.removeAll(listMembersInvites);

        MessageUtils.showDialogPick(this,
                "Escolha um contato", listContactsPick,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in listContactsPick, so the dialog must show this
                        // list in the same order. An existing contact is wrapped in a CUDEvent and
                        // sent through newContactAdded, the same path a bus event takes.
                        if (listContactsPick.get(which).getId() == -1) {
                            presenter.addNewContact(GroupNewActivity.this);
                        } else {
                            newContactAdded(new CUDEvent<>(listContactsPick.get(which), 1));
                        }
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void notifyDataSetChanged() {
        adapterMembers.notifyDataSetChanged();
    }

    @Subscribe
    public void newContactAdded(CUDEvent cudEvent) {
        if (cudEvent != null && cudEvent.getRecord() instanceof Contact){
            this.listMembersInvites.add((Contact) cudEvent.getRecord());
            notifyDataSetChanged();
        }
    }

    @Override
    public Class<?> getType() {
        return GroupNewActivity.class;
    }

    @Override
    public void deviceChecked(Device device, boolean isChecked) {
        // Removing an id that is not in the set does nothing, so repeated unchecks leave the set
        // unchanged.
        if (isChecked) {
            checkedDevicesIdList.add(device.getId());
        } else {
            checkedDevicesIdList.remove(device.getId());
        }
    }

    @Override
    public void createSuccess() {
        MessageUtils.toastLongMakeText(this, "Grupo criado com sucesso");
        finish();
    }

    @Override
    public void updateSuccess() {
        MessageUtils.toastLongMakeText(this, "Grupo alterado com sucesso");
        finish();
    }

    @OnClick(R.id.buttonNewGroup)
    public void addOrUpdateGroup(View view) {
        // The save logic lives in the Runnable handed to formValidate; the name field carries the
        // @NotEmpty rule this form uses.
        baseViewImp.formValidate(this, new Runnable() {
            @Override
            public void run() {
                // Devices are checked before members, so with both empty only the device alert is
                // shown. A save needs at least one device id and at least one member or invite.
                if (checkedDevicesIdList != null && checkedDevicesIdList.size() != 0) {
                    if (listMembersInvites != null && listMembersInvites.size() != 0) {
                        // Edit mode passes the loaded group's id; both calls send the shared list
                        // and set themselves, not copies made here.
                        if (idGroupToEdit != 0) {
                            presenter.updateGroup(groupToEdit.getId(), user.getId(), editTextNome.getText().toString(),
                                    listMembersInvites, checkedDevicesIdList);
                        } else {
                            presenter.createGroup(user.getId(), editTextNome.getText().toString(), listMembersInvites,
                                    checkedDevicesIdList);
                        }
                    } else {
                        MessageUtils.showAlertDialog(GroupNewActivity.this, "Adicione algum membro para fazer parte do grupo!\nClique em \"Adicionar contato +\" para convidar" +
                                " alguém para o grupo");
                    }
                } else {
                    MessageUtils.showAlertDialog(GroupNewActivity.this, "É necessário informar pelo menos um dispositivo que será visualizado pelo grupo");
                }
            }
        });
    }

    /**
     * Contextual toolbar offering removal of the selected members and invites.
     */
    private class ToolbarActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_contact_activity_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false tells the framework the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_delete_contact:
                    removeSelectedItems();
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every finish, including those from onItemAdapterLongClick and
            // removeSelectedItems. It clears the adapter selection and nulls actionMode, so the
            // next long click opens a fresh mode.
            adapterMembers.removeSelection();
            actionMode = null;
        }
    }

    public void removeSelectedItems() {
        MessageUtils.showMessageQuestion(this, "Deseja realmente remover os itens selecionados?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteItems must read the selected ids before actionMode.finish, whose
                // onDestroyActionMode calls removeSelection on the adapter.
                presenter.deleteItems(adapterMembers.getSelectedItemsIds(), listMembersInvites);
                actionMode.finish();
            }
        });
    }
}
