/*
 * Lists the user's areas and lets the user open one on a map, add a new one, or select several
 * with long presses and delete them. initializeUI shows local data at once through
 * presenter.getLocalData, then asks the presenter to fetch the user's list by id. notifyAdapter,
 * the view callback, rebuilds the adapter and toggles the empty-state texts. PlacesMapActivity is
 * started for result with request code CLOSE_ALL_PLACES, and a RESULT_OK on return reloads the
 * list. While an action mode is active, taps change the selection instead of opening an area.
 */
package br.com.prinerex.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.PlacesAdapter;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.presenter.PlacesPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.PlacesView;
import br.com.prinerex.ws.response.AreaListResponse;

import butterknife.BindView;
import butterknife.OnClick;

import io.realm.RealmObject;

import java.util.List;

public class PlacesActivity extends BaseActivity implements PlacesView{

    /**
     * Request code for PlacesMapActivity. onActivityResult reloads the list only for this code
     * combined with RESULT_OK.
     */
    private final static int CLOSE_ALL_PLACES = 2000;
    private PlacesPresenter presenter;

    @BindView(R.id.backdrop)
    ImageView imageBackDrop;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    @BindView(R.id.textNoArea)
    TextView textNoArea;

    @BindView(R.id.textNewArea)
    TextView textNewArea;

    private AreaListResponse response = null;

    @Override
    public void initializeUI() {
        this.setupToolbar();

        title.setText(getString(R.string.title_alerts_place));

        final Long idUsuario = PreferenceManagement.getInstance(this).getUserId();

        recyclerView.setLayoutManager(new LinearLayoutManager(PlacesActivity.this));

        // Fills placesList and the adapter from local data before the fetch starts, so the size
        // check below reads the local list.
        notifyAdapter(presenter.getLocalData());

        presenter.findAllByUser(idUsuario);

        if(placesList.size() == 0){
            textNewArea.setVisibility(View.VISIBLE);
            textNoArea.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.textNewArea)
    public void textNewAreaClick(){
        // 0L is passed when adding a new area, as the add menu item also does; tapping an existing
        // area passes its own id.
        this.openPlacesMapActivity(0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new PlacesPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class<?> getType() {
        return PlacesActivity.class;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_places_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_add_places) {
            this.openPlacesMapActivity(0L);
        }

        // The add item is handled here, but every item, including add, is still passed on to the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CLOSE_ALL_PLACES) {
            if(resultCode == RESULT_OK) {
                presenter.findAllByUser(PreferenceManagement.getInstance(this).getUserId());
            }
        }

    }

    @Override
    public void onItemAdapterClick(RealmObject item, int position) {

        // Without an action mode, a tap opens the area. During selection, a tap toggles the item
        // the same way a long press does.
        if(actionMode == null)
        {
            this.openPlacesMapActivity(((Area) item).getId());
        }
        else
        {
            onItemAdapterLongClick(item,position);
        }
    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {
        // Toggles first, then counts. Selecting the first item gives a count of 1 and starts the
        // action mode; unselecting the last gives 0 and finishes it, and onDestroyActionMode then
        // clears the selection and nulls actionMode.
        adapter.toggleSelection(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;

        if (hasCheckedItems && actionMode == null)
            // there are some selected items, start the actionMode
            actionMode = startSupportActionMode(new ToolbarActionModeCallback());
        else if (!hasCheckedItems && actionMode != null)
            // there no selected items, finish the actionMode
            actionMode.finish();

        if (actionMode != null) {
            //set action mode title on item selection
            int checkedCount =  adapter.getSelectedCount();

            // The count check skips setting a title when the last item was just unselected and the
            // mode is finishing. Otherwise the title reads 1 selecionado for one item and, for
            // example, 3 selecionados for three.
            if(checkedCount > 0)
            {
                actionMode.setTitle(checkedCount + ((checkedCount == 1) ? " selecionado" : " selecionados"));
            }
        }
    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_places;
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastLongMakeText(this,message);
    }

    @Override
    public void notifyAdapter(List<Area> placesList) {
        // Replaces the list and builds a new adapter on every call, so any selection held by the
        // old adapter is dropped.
        this.placesList = placesList;

        adapter = new PlacesAdapter(placesList, this);
        recyclerView.setAdapter(adapter);

        // An empty list shows both the no-area text and the new-area prompt; any item hides them.
        if(this.placesList.size() == 0){
            textNewArea.setVisibility(View.VISIBLE);
            textNoArea.setVisibility(View.VISIBLE);
        }else{
            textNewArea.setVisibility(View.GONE);
            textNoArea.setVisibility(View.GONE);
        }

    }

    private PlacesAdapter adapter;
    private ActionMode actionMode;

    private List<Area> placesList;


    private void openPlacesMapActivity(Long realmObjectID) {

        Intent intent = new Intent(this, PlacesMapActivity.class);
        // The id is passed under the extra key localID, and the map screen must read the same key.
        intent.putExtra("localID",realmObjectID);

        startActivityForResult(intent, CLOSE_ALL_PLACES);
    }

    /**
     * Action mode callback. It inflates the context menu that holds the delete item and, on close,
     * clears the adapter's selection and the actionMode field, so taps open areas again.
     */
    private class ToolbarActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.menu_places_activity_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed during prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_delete_place:
                    // Delete only asks for confirmation here; the mode stays open until the user
                    // confirms.
                    removeSelectedItems();
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.removeSelection();
            actionMode = null;
        }
    }

    private void removeSelectedItems()
    {
        MessageUtils.showMessageQuestion(this, "Deseja realmente remover os itens selecionados?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                // Sends the selected ids together with the current list to the presenter.
                // Finishing the mode afterwards clears the selection through onDestroyActionMode.
                presenter.deleteItems(adapter.getSelectedItemsIds(), placesList);

                actionMode.finish();
            }
        });

    }

}
