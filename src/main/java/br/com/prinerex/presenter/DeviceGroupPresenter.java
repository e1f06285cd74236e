package br.com.prinerex.presenter;

import br.com.prinerex.data.model.DeviceGroup;
import br.com.prinerex.data.model.DeviceGroupRemoveDeviceBody;
import br.com.prinerex.data.model.DeviceGroupRemoveMemberBody;
import br.com.prinerex.data.model.DeviceGroupUpdateBody;
import br.com.prinerex.data.model.DeviceGroupUpdateMembersBody;
import br.com.prinerex.view.DeviceGroupView;
import br.com.prinerex.ws.WSClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates, changes and removes a group that shares devices with other users.
 */
public class DeviceGroupPresenter extends BasePresenter<DeviceGroupView> {

    public DeviceGroupPresenter(DeviceGroupView baseView) {
        super(baseView);
    }

    public void createGroup(DeviceGroup group) {
        new WSClient<>(this).createDeviceGroup(group)
                .setOnSuccessRequest(response -> baseView.groupCreated())
                .execute();
    }

    public void deleteGroup(Long groupId) {
        new WSClient<>(this).deleteDeviceGroup(groupId)
                .setOnSuccessRequest(response -> baseView.deleted())
                .execute();
    }

    /**
     * Sends only what changed, one request after the other: name (null = unchanged), devices
     * added and removed, members invited by e-mail and members removed by user id. The view is
     * told when the last one is done; an error stops the rest.
     */
    public void updateDeviceGroup(Long groupId, String name, List<Long> devicesToAdd, List<Long> devicesToRemove,
                                  List<String> membersToAdd, List<Long> membersToRemove) {
        List<WSClient> steps = new ArrayList<>();
        if (name != null) {
            steps.add(new WSClient<>(this).updateGroup(groupId, name));
        }
        if (!devicesToAdd.isEmpty()) {
            steps.add(new WSClient<>(this).updateDeviceGroupDevices(new DeviceGroupUpdateBody(groupId, devicesToAdd)));
        }
        if (!devicesToRemove.isEmpty()) {
            steps.add(new WSClient<>(this).removeDeviceGroupDevice(new DeviceGroupRemoveDeviceBody(groupId, devicesToRemove)));
        }
        if (!membersToAdd.isEmpty()) {
            steps.add(new WSClient<>(this).updateDeviceGroupMembers(new DeviceGroupUpdateMembersBody(groupId, membersToAdd)));
        }
        List<Long> users = new ArrayList<>();
        for (Long user : membersToRemove) {
            // Rows typed on the screen carry no user id.
            if (user != null) {
                users.add(user);
            }
        }
        if (!users.isEmpty()) {
            steps.add(new WSClient<>(this).removeDeviceGroupMember(new DeviceGroupRemoveMemberBody(groupId, users)));
        }
        run(steps, 0);
    }

    private void run(final List<WSClient> steps, final int index) {
        if (index == steps.size()) {
            baseView.updateFinished();
            return;
        }
        steps.get(index).setOnSuccessRequest(response -> run(steps, index + 1)).execute();
    }
}
