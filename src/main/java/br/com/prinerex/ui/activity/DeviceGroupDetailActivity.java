/*
 * Edits one device group, either a new group or an existing one passed in the launching intent
 * under "deviceGroup". initializeUI fills the screen: it turns the group's members and pending
 * invites into list rows, checks the group's devices among the locally stored ones, and shows or
 * hides fields depending on whether the group is new and owned. It also snapshots the starting
 * name, devices and members. On create, the rows and checked devices are sent as a whole group. On
 * update, they are compared against the snapshots so that only additions, removals and a changed
 * name go to DeviceGroupPresenter, whose callbacks close the screen.
 */
package br.com.prinerex.ui.activity;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.GroupDeviceListAdapterV2;
import br.com.prinerex.adapter.GroupDeviceMembersListAdapter;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.DeviceGroup;
import br.com.prinerex.data.model.DeviceGroupInvite;
import br.com.prinerex.data.model.GroupInvite;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.DeviceGroupPresenter;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.util.SwipeToDeleteCallback;
import br.com.prinerex.view.DeviceGroupView;
import br.com.prinerex.ws.response.DeviceGroupListResponse;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceGroupDetailActivity extends BaseActivity implements DeviceGroupView {
    private static final String LOG = "NewDeviceGroupActivity";

    @BindView(R.id.recyclerViewMembers)
    RecyclerView recyclerMembers;

    @BindView(R.id.recyclerViewDevices)
    RecyclerView recyclerDevices;

    @BindView(R.id.memberEmail)
    EditText memberEmailEditText;

    @BindView(R.id.layoutTextEmailAddress)
    TextInputLayout layoutMemberEmail;
    @BindView(R.id.textNewMember)
    TextView textNewMember;
    @BindView(R.id.inputGroupName)
    EditText groupName;
    @BindView(R.id.groupName)
    TextInputLayout groupNameLayout;
    @BindView(R.id.updateGroupButton)
    Button updateGroupButton;
    @BindView(R.id.newGroupButton)
    Button newGroupButton;
    @BindView(R.id.layoutAddMember)
    LinearLayout addMember;

    /**
     * Receives this activity as its view, so showError, groupCreated, updateFinished and deleted
     * below are its results.
     */
    private DeviceGroupPresenter presenter;
    private ArrayList<DeviceGroupInvite> invites = new ArrayList<>();
    /**
     * The request being built, replaced on each button press; mGroup is the group received from
     * the intent and is never sent as is.
     */
    private DeviceGroup deviceGroup = new DeviceGroup();
    private DeviceGroup mGroup = new DeviceGroup();
    private GroupDeviceMembersListAdapter adapterMembers;
    private GroupDeviceListAdapterV2 adapterDevices;
    /**
     * Device id to checked state, shared with the devices adapter so its toggles land here;
     * created anew in setUpDeviceRecyclerView.
     */
    private HashMap<Long, Boolean> checkedDevicesIdList;

    /**
     * Starting values recorded once at load, against which updateGroupForUpdate diffs the current
     * screen.
     */
    private String initialName;
    private ArrayList<Long> initialDevices = new ArrayList<>();
    private ArrayList<DeviceGroupInvite> initialMembers = new ArrayList<>();


    @Override
    public int getLayout() {
        return R.layout.activity_new_device_group;
    }

    @Override
    public void initializeUI() {
        presenter = new DeviceGroupPresenter(this);
        setupToolbar("Novo grupo");
        // The extras must hold a DeviceGroup under this key, or the cast or the getExtras() call
        // fails before anything is shown.
        mGroup = (DeviceGroup) getIntent().getExtras().get("deviceGroup");
        loadActivity();
    }
    @Override
    public Class<?> getType() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_remove_toolbar, menu);

        // The delete item is shown only for an existing group whose user is the owner.
        if (this.mGroup.isNewGroup() || (!this.mGroup.isNewGroup() && !this.mGroup.isOwner())) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==R.id.action_delete) {
            presenter.deleteGroup(this.mGroup.getId());
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadActivity() {
        // Rows must exist before the member recycler is set up, because that step both snapshots
        // and adapts this same list.
        loadInvites();

        if(!mGroup.isNewGroup()){
            initialName = mGroup.getName();
            // Replaces the "Novo grupo" title set in initializeUI.
            this.setupToolbar(mGroup.getName());
            newGroupButton.setVisibility(View.GONE);
            // A non-owner sees neither the name field nor the add-member control, so it can only
            // view the group.
            if(!mGroup.isOwner()){
                groupNameLayout.setVisibility(View.GONE);
                addMember.setVisibility(View.GONE);
            }else {
                updateGroupButton.setVisibility(View.VISIBLE);
                newGroupButton.setVisibility(View.GONE);
                groupName.setText(mGroup.getName() == null? "" : mGroup.getName());
            }
        }

        setUpDeviceRecyclerView();
        setUpMemberRecyclerView();
        setUpViews();
    }

    private void loadInvites() {
        if(mGroup == null)
            return;

        if(mGroup.getMembersDTO() != null && !mGroup.getMembersDTO().isEmpty()) {
            // Each member becomes a row carrying email, name and user id; the id is what
            // updateGroupForUpdate sends back when that member is removed.
            for (User u : mGroup.getMembersDTO()) {
                DeviceGroupInvite invite = new DeviceGroupInvite();
                invite.setEmail(u.getEmail());
                invite.setName(u.getName());
                invite.setUseriD(u.getId());
                invites.add(invite);
            }
        }

        // Pending invites become rows too, without a user id.
        if(mGroup.getInvitesDTO() != null && !mGroup.getInvitesDTO().isEmpty()){
            for (GroupInvite in :mGroup.getInvitesDTO()){
                DeviceGroupInvite invite = new DeviceGroupInvite();
                invite.setEmail(in.getEmail());
                invite.setInvite(true);
                invites.add(invite);
            }
        }
    }

    private void setUpDeviceRecyclerView() {
        checkedDevicesIdList = new HashMap<>();
        List<Device> devices = getDeviceList();

        // Must follow getDeviceList, which is what fills checkedDevicesIdList for an owned group;
        // before it the map is empty.
        populateInitialDevices();

        adapterDevices = new GroupDeviceListAdapterV2(devices, checkedDevicesIdList, this.mGroup);
        recyclerDevices.setLayoutManager(new LinearLayoutManager(recyclerDevices.getContext()));
        recyclerDevices.setAdapter(adapterDevices);
    }

    /**
     * Snapshots which devices started out checked, so updateGroupForUpdate can compute additions
     * and removals against it; a group device missing from the local list counts too.
     */
    private void populateInitialDevices() {
        initialDevices.addAll(checkedDevicesIdList.keySet());
    }
    private void populateInitialMembers(List<DeviceGroupInvite> members){
        // Copies the row references into a separate list, so rows later swiped away or typed in
        // change invites but not this snapshot.
        this.initialMembers.addAll(members);
    }

    private List<Device> getDeviceList() {
        // Local devices, skipping id -1 and those flagged isFromGroup, copied out of Realm so the
        // adapter works with detached objects.
        List<Device> devices = realm.copyFromRealm(realm.where(Device.class).notEqualTo("id", -1L).notEqualTo("isFromGroup", true).findAll());

        if(this.mGroup.isNewGroup()) {
            return devices;
        }

        List<Device> groupDevices = this.mGroup.getDevicesDTO();

        // An owner picks from all local devices with the group's own ones pre-checked; a non-owner
        // gets only the group's device list and an empty check map.
        if (this.mGroup.isOwner()) {
            for (Device device : groupDevices) {
                checkedDevicesIdList.put(device.getId(), true);
            }

            return devices;
        }
        return groupDevices;
    }

    private void setUpMemberRecyclerView(){
        populateInitialMembers(this.invites);
        adapterMembers = new GroupDeviceMembersListAdapter(this.invites, this);
        recyclerMembers.setLayoutManager(new LinearLayoutManager(recyclerMembers.getContext()));
        recyclerMembers.setAdapter(adapterMembers);

        // Enable support for swipe-to-delete
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(adapterMembers));
        itemTouchHelper.attachToRecyclerView(recyclerMembers);
    }


    private void addEmailToInvite(String email) {
        this.invites.add(new DeviceGroupInvite(email));
        // Redraws the whole member list so the new row appears.
        adapterMembers.notifyDataSetChanged();
    }

    @OnClick(R.id.layoutAddMember)
    public void toggleMemberEmailFields(View v) {
        toggleMemberEmailFields();
    }

    private void setUpViews() {
        memberEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's Done action is handled; returning true keeps the keyboard
                // from also treating it as its default action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hides the email input and shows the "new member" label again before the
                    // typed address is read and added as a row.
                    toggleMemberEmailFields();

                    String email = memberEmailEditText.getText().toString();
                    addEmailToInvite(email);

                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.newGroupButton)
    public void createNewGroup(View view) {
        // Only an exactly empty name is refused; a name of spaces passes.
        if(groupName.getText().toString().equals("")){
            groupName.setError("Informe um nome para o grupo");
            return;
        }
        populateDeviceGroup();
        showProgressDialog(new BeginWork(""));
        presenter.createGroup(deviceGroup);
    }

    /**
     * Builds the group to send afresh from the rows on each press.
     */
    private void populateDeviceGroup() {
        deviceGroup = new DeviceGroup();
        for (DeviceGroupInvite invite : invites) {
            // Every row contributes its email, members and pending invites alike.
            deviceGroup.getEmails().add(invite.getEmail());
        }

        this.deviceGroup.setName(groupName.getText().toString());
        for (Map.Entry<Long, Boolean> entry : checkedDevicesIdList.entrySet()) {
            // Only entries still set to true count, so a device unchecked in the adapter is left
            // out even though its key remains.
            if (entry.getValue()) {
                deviceGroup.getDevices().add(entry.getKey());
            }
        }
        deviceGroup.setUser(PreferenceManagement.getInstance().getUserId());
    }

    @OnClick(R.id.updateGroupButton)
    public void updateGroupButton(View v){
        // Unlike creation, no name check runs here; a blank name just leaves the name unchanged in
        // the request.
        showProgressDialog(new BeginWork(""));
        populateDeviceGroup();
        updateGroupForUpdate();
    }

    private void updateGroupForUpdate() {
        List<Long> deviceToRemove = new ArrayList<>();
        List<Long> deviceToAdd= new ArrayList<>();
        List<Long> membersToRemove  = new ArrayList<>();
        List<String> membersToAdd  = new ArrayList<>();


        // Set differences both ways on device ids: with initial {1, 2} and checked {2, 3},
        // deviceToAdd is [3] and deviceToRemove is [1].
        for (Long deviceId : this.deviceGroup.getDevices()) {
            if(!initialDevices.contains(deviceId)){
                deviceToAdd.add(deviceId);
            }
        }

        for (Long deviceId : initialDevices) {
            if(!this.deviceGroup.getDevices().contains(deviceId)){
                deviceToRemove.add(deviceId);
            }
        }

        // An email counts as new when no starting row has that exact email; rows added by typing
        // are never in the snapshot, so they always land here.
        for (String email : this.deviceGroup.getEmails()) {
            Boolean containsMember = false;

            for (DeviceGroupInvite invite : initialMembers) {
                if ( invite.getEmail().equals(email)) {
                    containsMember = true;
                }
            }
            if(!containsMember){
                membersToAdd.add(email);
            }

        }

        // A starting row whose email is no longer among the rows is removed by its user id; e.g.
        // starting rows a and b with current rows a and c give membersToAdd [c] and
        // membersToRemove [b's id].
        for (DeviceGroupInvite invite : initialMembers) {
            if(!this.deviceGroup.getEmails().contains(invite.getEmail())){
                membersToRemove.add(invite.getUseriD());
            }

        }
        // Stays null when the field is blank or still matches the starting name, so only a real
        // rename is sent.
        String name = null;
        if(!groupName.getText().toString().equals("")
                && !groupName.getText().toString().equals(this.initialName)){
            name = groupName.getText().toString();
        }
        presenter.updateDeviceGroup(this.mGroup.getId(), name,
                deviceToAdd, deviceToRemove, membersToAdd, membersToRemove);
    }

    private void toggleMemberEmailFields() {
        // isShown is true only when the label and all its ancestors are visible, so each call
        // flips between the label and the email input.
        if (textNewMember.isShown()) {
            textNewMember.setVisibility(View.GONE);
            layoutMemberEmail.setVisibility(View.VISIBLE);
            layoutMemberEmail.requestFocus();
        } else {
            textNewMember.setVisibility(View.VISIBLE);
            layoutMemberEmail.setVisibility(View.GONE);
        }
    }

    /**
     * A refused request takes the progress down, so the user can correct and send again.
     */
    @Override
    public void showError(String message) {
        hideProgressDialog(new EndWork(""));
        super.showError(message);
    }

    @Override
    public void groupCreated() {
        // Success closes the progress shown by the button, confirms with a toast and closes the
        // screen.
        hideProgressDialog(new EndWork(""));
        Toast.makeText(this, "Grupo criado com sucesso", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void deleted() {

        // No progress dialog is opened for delete, so none is closed here.
        Toast.makeText(this, "Grupo removido com sucesso", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void updateFinished() {
        hideProgressDialog(new EndWork(""));
        Toast.makeText(this, "Grupo atualizado com sucesso", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void groupsFound(DeviceGroupListResponse deviceGroupListResponse) {

    }
}
