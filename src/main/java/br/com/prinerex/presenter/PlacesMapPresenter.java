package br.com.prinerex.presenter;

import br.com.prinerex.data.dao.AreaDao;
import br.com.prinerex.data.model.Area;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.PlacesMapView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.AreaListResponse;

/**
 * Loads the safety area edited on the map screen.
 */
public class PlacesMapPresenter extends BasePresenter<PlacesMapView> {

    public PlacesMapPresenter(PlacesMapView baseView) {
        super(baseView);
    }

    /**
     * The stored area is used; when it is not stored yet, the user's areas are loaded first.
     */
    public void findArea(final Long areaId) {
        Area area = AreaDao.getInstance().findById(areaId);
        if (area != null) {
            baseView.loadArea(area);
            return;
        }
        new WSClient<>(this).areaFindAllByUser(PreferenceManagement.getInstance().getUserId())
                .setOnSuccessRequest(new OnSuccessRequest<AreaListResponse>() {
                    @Override
                    public void onSuccessRequest(AreaListResponse response) {
                        PlacesPresenter.storeAreas(realm, response.getAreas());
                        Area found = AreaDao.getInstance().findById(areaId);
                        if (found != null) {
                            baseView.loadArea(found);
                        } else {
                            baseView.showError("Área não encontrada");
                        }
                    }
                }).execute();
    }
}
