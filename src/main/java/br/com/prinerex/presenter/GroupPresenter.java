package br.com.prinerex.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;

import br.com.prinerex.data.model.Contact;
import br.com.prinerex.data.model.GroupInvite;
import br.com.prinerex.data.model.GroupWrapper;
import br.com.prinerex.data.model.MembersInvitesInterface;
import br.com.prinerex.ui.activity.ContactNewActivity;
import br.com.prinerex.view.GroupView;
import br.com.prinerex.ws.WSClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Creates and edits a group of contacts that sees a set of devices.
 */
public class GroupPresenter extends BasePresenter<GroupView> {

    public GroupPresenter(GroupView baseView) {
        super(baseView);
    }

    /**
     * The contact screen announces the new contact (CUDEvent with code 1), which the group screen
     * adds to its members.
     */
    public void addNewContact(Activity activity) {
        activity.startActivity(new Intent(activity, ContactNewActivity.class));
    }

    public void createGroup(Long userId, String name, List<MembersInvitesInterface> membersInvites, Set<Long> deviceIds) {
        new WSClient<>(this).createGroup(wrap(null, userId, name, membersInvites, deviceIds))
                .setOnSuccessRequest(response -> baseView.createSuccess())
                .execute();
    }

    public void updateGroup(Long groupId, Long userId, String name, List<MembersInvitesInterface> membersInvites,
                            Set<Long> deviceIds) {
        new WSClient<>(this).updateGroup(wrap(groupId, userId, name, membersInvites, deviceIds))
                .setOnSuccessRequest(response -> baseView.updateSuccess())
                .execute();
    }

    /**
     * Only the screen's list changes; the group is sent when it is saved. selectedIds holds the
     * selected positions of items.
     */
    public void deleteItems(SparseBooleanArray selectedIds, List<MembersInvitesInterface> items) {
        // Keys come in ascending order: removing from the end keeps the other positions valid.
        for (int i = selectedIds.size() - 1; i >= 0; i--) {
            if (selectedIds.valueAt(i)) {
                items.remove(selectedIds.keyAt(i));
            }
        }
        baseView.notifyDataSetChanged();
    }

    /**
     * Contacts go as member ids, pending invites as their e-mails.
     */
    private static GroupWrapper wrap(Long groupId, Long userId, String name, List<MembersInvitesInterface> membersInvites,
                                     Set<Long> deviceIds) {
        List<Long> members = new ArrayList<>();
        List<String> invites = new ArrayList<>();
        for (MembersInvitesInterface item : membersInvites) {
            if (item instanceof Contact) {
                members.add(((Contact) item).getId());
            } else if (item instanceof GroupInvite) {
                invites.add(((GroupInvite) item).getEmail());
            }
        }
        return new GroupWrapper(groupId, userId, name, members, invites, new ArrayList<>(deviceIds));
    }
}
