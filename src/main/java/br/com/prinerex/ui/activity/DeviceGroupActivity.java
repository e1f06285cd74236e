/*
 * Keeps the server's groups in the groups list, in the same order as the adapter's names, so a
 * tapped position maps straight to its DeviceGroup. onResume calls loadGroups, which asks the web
 * service for the stored user's groups. On success it replaces the list, rebuilds the adapter and
 * toggles the empty text. openGroup passes the DeviceGroup object itself as the "deviceGroup"
 * extra, so the type must be one an Intent extra can carry.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.DeviceGroup;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.DeviceGroupListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-sharing groups of the user, read from the server each time the screen shows. A tap opens
 * the group in DeviceGroupDetailActivity; "Novo grupo" opens it with an empty group.
 */
public class DeviceGroupActivity extends BaseActivity {

    private ListView list;
    /**
     * Filled only in the success callback; between loads it keeps the last result, which the item
     * listener indexes.
     */
    private final List<DeviceGroup> groups = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_device_group;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Grupos de rastreadores");
        list = findViewById(R.id.listItems);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups directly because names was built from groups in the same
                // order.
                openGroup(groups.get(position));
            }
        });
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty DeviceGroup is sent in place of an existing one, under the same extra
                // key.
                openGroup(new DeviceGroup());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume also picks up changes after the user comes back from the detail
        // screen.
        loadGroups();
    }

    @Override
    public Class<?> getType() {
        return DeviceGroupActivity.class;
    }

    private void openGroup(DeviceGroup group) {
        Intent intent = new Intent(this, DeviceGroupDetailActivity.class);
        intent.putExtra("deviceGroup", group);
        startActivity(intent);
    }

    private void loadGroups() {
        // Only a success callback is set, so this code leaves the list as it was when the request
        // does not succeed.
        new WSClient<DeviceGroupListResponse>(new BasePresenter<>(this))
                .findDeviceGroup(PreferenceManagement.getInstance(this).getUserId())
                .setOnSuccessRequest(new OnSuccessRequest<DeviceGroupListResponse>() {
                    @Override
                    public void onSuccessRequest(DeviceGroupListResponse response) {
                        // Clearing before adding keeps repeated loads from duplicating groups; a
                        // null group list leaves it empty.
                        groups.clear();
                        if (response.getGroups() != null) {
                            groups.addAll(response.getGroups());
                        }
                        List<String> names = new ArrayList<>();
                        for (DeviceGroup group : groups) {
                            names.add(group.getName());
                        }
                        list.setAdapter(new ArrayAdapter<>(DeviceGroupActivity.this, android.R.layout.simple_list_item_1, names));
                        // The empty text shows when no names were built, e.g. a null or empty
                        // server list gives zero names.
                        findViewById(R.id.textEmpty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }).execute();
    }
}
