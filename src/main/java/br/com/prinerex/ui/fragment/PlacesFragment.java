/*
 * Lists the user's areas in a RecyclerView. It opens the map screen for a tapped area, or with id
 * 0 from the add button and the empty-list text, and lets the user select areas in a contextual
 * action mode and delete them after confirmation. notifyAdapter stores the list, builds a fresh
 * PlacesAdapter and toggles the empty-state texts; it is fed from presenter.getLocalData on
 * creation and on every resume. The presenter is also asked to fetch by user id on creation and
 * after the map screen returns RESULT_OK. A non-null actionMode marks selection mode, while the
 * adapter holds which rows are selected.
 */
package br.com.prinerex.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.adapter.PlacesAdapter;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.presenter.PlacesPresenter;
import br.com.prinerex.ui.activity.PlacesMapActivity;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.PlacesView;
import br.com.prinerex.ws.response.AreaListResponse;

import butterknife.ButterKnife;
import butterknife.OnClick;

import io.realm.RealmObject;

import java.util.List;

public class PlacesFragment extends Fragment implements PlacesView {

    private AreaListResponse response = null;
    private PlacesAdapter adapter;
    private PlacesPresenter presenter;
    private ActionMode actionMode;

    /**
     * Request code for the map screen; onActivityResult refetches the user's areas only when a
     * result with this code comes back as RESULT_OK.
     */
    private static final int CLOSE_ALL_PLACES = 2000;
    /**
     * Last list passed to notifyAdapter; it is handed to presenter.deleteItems together with the
     * selected ids.
     */
    private List<Area> placesList;

    RecyclerView recyclerView;
    TextView title;
    ImageView imageBackDrop;
    ImageView addButton;

    TextView textNewArea;
    TextView textNoArea;

    public PlacesFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places, container, false);
        // The binding wires only the textNewArea click to textNewAreaClick; the view fields below
        // are looked up by hand with findViewById.
        ButterKnife.bind(this, view);

        this.presenter = new PlacesPresenter(this);

        title = view.findViewById(R.id.title);
        imageBackDrop = view.findViewById(R.id.backdrop);

        textNewArea = view.findViewById(R.id.textNewArea);
        textNoArea = view.findViewById(R.id.textNoArea);

        addButton = view.findViewById(R.id.toolbarImage);
        addButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Passes 0L as the localID extra, the same value textNewAreaClick uses,
                    // whereas an item tap passes that area's own id.
                    openPlacesMapActivity(0L);
            }
        });

        recyclerView = view.findViewById(R.id.recycleViewFragment);

        Long userId = PreferenceManagement.getInstance(getContext()).getUserId();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run after the layout manager is set and before the size check below, because
        // notifyAdapter is what assigns placesList; reading it first would throw a
        // NullPointerException.
        notifyAdapter(presenter.getLocalData());

        presenter.findAllByUser(userId);

        if(placesList.size() == 0) {
            textNewArea.setVisibility(View.VISIBLE);
            textNoArea.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void updateList() {
        notifyAdapter(presenter.getLocalData());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from presenter.getLocalData each time the fragment resumes, which also rebuilds
        // the adapter and so drops any selection.
        updateList();
    }
    @OnClick(R.id.textNewArea)
    public void textNewAreaClick() {
        openPlacesMapActivity(0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CLOSE_ALL_PLACES) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.findAllByUser(PreferenceManagement.getInstance(getContext()).getUserId());
            }
        }
    }

    @Override
    public void onItemAdapterClick(RealmObject item, int position) {
        // Outside selection mode a tap opens the area; while the action mode is open a tap toggles
        // the row exactly as a long click does.
        if (actionMode == null) {
           openPlacesMapActivity(((Area) item).getId());
        } else {
            onItemAdapterLongClick(item, position);
        }
    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {
        adapter.toggleSelection(position);

        boolean hasCheckedItems = adapter.getSelectedCount() > 0;

        // The first selected row starts the action mode and deselecting the last one finishes it;
        // finishing runs onDestroyActionMode, which clears the selection and sets actionMode back
        // to null.
        if (hasCheckedItems && actionMode == null) {
            // The cast requires the hosting activity to be an AppCompatActivity.
            actionMode = ((AppCompatActivity) getContext()).startSupportActionMode(new ToolbarActionModeCallback());
        } else if (!hasCheckedItems && actionMode != null) {
            actionMode.finish();
        }

        if (actionMode != null) {
            int qtdSelecionados = adapter.getSelectedCount();
            if(qtdSelecionados > 0) {
                // For example 1 selected row gives "1 selecionado" and 3 give "3 selecionados".
                actionMode.setTitle(qtdSelecionados + ( (qtdSelecionados == 1) ? " selecionado" : " selecionados") );
            }
        }
    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {

    }

    @Override
    public void notifyAdapter(List<Area> placesList) {
        this.placesList = placesList;
        // A new adapter is built on every call, so selection state held by the previous adapter is
        // discarded.
        adapter = new PlacesAdapter(placesList, this);
        recyclerView.setAdapter(adapter);

        if(placesList.size() == 0) {
            textNewArea.setVisibility(View.VISIBLE);
            textNoArea.setVisibility(View.VISIBLE);
        } else {
            textNewArea.setVisibility(View.GONE);
            textNoArea.setVisibility(View.GONE);
        }
    }

    private void openPlacesMapActivity(Long id) {
        Intent placesIntent = new Intent(getContext(), PlacesMapActivity.class);
        placesIntent.putExtra("localID", id);
        startActivityForResult(placesIntent, CLOSE_ALL_PLACES);
    }

    private void removeSelectedItems() {
        MessageUtils.showMessageQuestion(getContext(), "Deseja realmente remover os itens selecionados?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion happens only inside the dialog's click listener; finishing the action
                // mode afterwards clears the adapter's selection.
                presenter.deleteItems(adapter.getSelectedItemsIds(), placesList);
                actionMode.finish();
            }
        });
    }

    private class ToolbarActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_places_activity_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete_place:
                    removeSelectedItems();
                    break;
            }

            // The mode is not closed here; for delete it is finished only after the confirmation
            // listener runs.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, including by the back or close button, so clearing both
            // here keeps the adapter's selection and actionMode in step.
            adapter.removeSelection();
            actionMode = null;
        }
    }

    @Override
    public void logout() {

    }

    @Override
    public void retryResync() {

    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastLongMakeText(getContext(), message);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public CustomApplication getCustomApplication() {
        return null;
    }
}
