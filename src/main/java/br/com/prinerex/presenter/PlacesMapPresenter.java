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
     * The user's areas are loaded and stored again, then the edited one is handed to the view. The
     * answer comes asynchronously, once the screen's map is ready, as loadArea expects.
     */
    public void findArea(final Long areaId) {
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
