package br.com.prinerex.presenter;

import android.util.SparseBooleanArray;

import br.com.prinerex.data.model.Area;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.PlacesView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AreaListResponse;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists and deletes the user's safety areas, kept in Realm as the server last sent them.
 */
public class PlacesPresenter extends BasePresenter<PlacesView> {

    public PlacesPresenter(PlacesView baseView) {
        super(baseView);
    }

    /**
     * Detached copies, so a later reload does not invalidate the list on screen.
     */
    public List<Area> getLocalData() {
        return realm.copyFromRealm(realm.where(Area.class).findAll());
    }

    public void findAllByUser(Long userId) {
        new WSClient<>(this).areaFindAllByUser(userId)
                .setOnSuccessRequest(new OnSuccessRequest<AreaListResponse>() {
                    @Override
                    public void onSuccessRequest(AreaListResponse response) {
                        storeAreas(realm, response.getAreas());
                        baseView.notifyAdapter(getLocalData());
                    }
                }).execute();
    }

    /**
     * selectedIds holds the selected positions of places. Each area is removed on the server;
     * when all are gone the list is loaded again.
     */
    public void deleteItems(SparseBooleanArray selectedIds, List<Area> places) {
        final List<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedIds.valueAt(i)) {
                ids.add(places.get(selectedIds.keyAt(i)).getId());
            }
        }
        final int[] pending = {ids.size()};
        for (Long id : ids) {
            new WSClient<>(this).areaParkedRemove(id)
                    .setOnSuccessRequest(response -> {
                        if (--pending[0] == 0) {
                            baseView.showMessage(ids.size() == 1 ? "Área removida com sucesso"
                                    : "Áreas removidas com sucesso");
                            findAllByUser(PreferenceManagement.getInstance().getUserId());
                        }
                    }).execute();
        }
    }

    /**
     * Replaces the stored areas with the ones the server listed.
     */
    static void storeAreas(Realm realm, final List<Area> areas) {
        realm.executeTransaction(r -> {
            r.delete(Area.class);
            if (areas != null) {
                r.insertOrUpdate(areas);
            }
        });
    }
}
