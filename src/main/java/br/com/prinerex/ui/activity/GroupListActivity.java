/*
 * loadGroups runs on every onResume. It fetches the stored user's groups, keeps them in the groups
 * list, replaces every Group row in Realm with them and rebuilds the list's names in the same
 * order. A tap reads groups by position and passes only the group id to GroupNewActivity. A
 * confirmed long-press deletion calls loadGroups again. The layout is the device-group one,
 * reusing its listItems, buttonConfirm and textEmpty ids.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Group;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.GroupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's contact groups, read from the server each time the screen shows and kept in Realm,
 * where GroupNewActivity finds the group it edits. A tap edits the group, "Novo grupo" opens an
 * empty one and a long press removes the group.
 */
public class GroupListActivity extends BaseActivity {

    private ListView list;
    /**
     * Holds the last successful load, in the same order as the adapter's names.
     */
    private final List<Group> groups = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_device_group;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Grupos de contatos");
        list = findViewById(R.id.listItems);
        // position maps into groups because the adapter's names were built from it in the same
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, GroupNewActivity.class).putExtra(GroupNewActivity.GROUP_ID_EXTRA, groups.get(position).getId())));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            removeGroup(groups.get(position));
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });
        // Started without the id extra, GroupNewActivity receives no group id.
        findViewById(R.id.buttonConfirm).setOnClickListener(v -> startActivity(new Intent(this, GroupNewActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGroups();
    }

    @Override
    public Class<?> getType() {
        return GroupListActivity.class;
    }

    private void removeGroup(Group group) {
        // The delete request is sent from the listener given to the question dialog. On success
        // the list is loaded again from the server rather than edited locally.
        MessageUtils.showMessageQuestion(this, "Deseja realmente remover o grupo " + group.getName() + "?",
                (dialog, which) -> new WSClient<>(new BasePresenter<>(this)).deleteGroup(group.getId())
                        .setOnSuccessRequest(response -> loadGroups()).execute());
    }

    private void loadGroups() {
        new WSClient<GroupResponse>(new BasePresenter<>(this))
                .getGroupListByUser(PreferenceManagement.getInstance(this).getUserId())
                .setOnSuccessRequest(new OnSuccessRequest<GroupResponse>() {
                    @Override
                    public void onSuccessRequest(GroupResponse response) {
                        groups.clear();
                        if (response.getGroups() != null) {
                            groups.addAll(response.getGroups());
                        }
                        // Deleting every Group row before inserting makes Realm match this
                        // response, so groups missing from it disappear locally; an empty result
                        // leaves no Group rows.
                        realm.executeTransaction(r -> {
                            r.delete(Group.class);
                            r.insertOrUpdate(groups);
                        });
                        List<String> names = new ArrayList<>();
                        for (Group group : groups) {
                            names.add(group.getName());
                        }
                        list.setAdapter(new ArrayAdapter<>(GroupListActivity.this, android.R.layout.simple_list_item_1, names));
                        // The empty text shows only when the server returned no groups.
                        findViewById(R.id.textEmpty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }).execute();
    }
}
