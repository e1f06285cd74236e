/*
 * Contract of the device-group screen: it hears when groups are created, deleted, updated or
 * listed.
 */
package br.com.prinerex.view;

import br.com.prinerex.ws.response.DeviceGroupListResponse;

public interface DeviceGroupView extends BaseView {
    void groupCreated();

    void deleted();

    void updateFinished();

    void groupsFound(DeviceGroupListResponse response);
}
