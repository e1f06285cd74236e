/*
 * Contract of the groups screen. It hears list, edit and delete actions, device check changes, and
 * when a group was created, updated or deleted.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.Group;

public interface GroupView extends BaseView, DelegateView {
    void initiateListAdapter();

    void onDeleteGroup(Group group);

    void onEditGroup(Group group);

    void groupDeleted();

    void notifyDataSetChanged();

    void deviceChecked(Device device, boolean isChecked);

    void createSuccess();

    void updateSuccess();
}
