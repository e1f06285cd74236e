package br.com.prinerex.presenter;

import br.com.prinerex.view.PlacesFinishView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.request.parameter.Area;

/**
 * Saves a safety area built by the area wizard. The list screen reloads the areas afterwards.
 */
public class PlacesFinishPresenter extends BasePresenter<PlacesFinishView> {

    public PlacesFinishPresenter(PlacesFinishView baseView) {
        super(baseView);
    }

    public void createArea(Area area) {
        new WSClient<>(this).areaCreate(area)
                .setOnSuccessRequest(response -> baseView.finishCreatePlace())
                .execute();
    }

    /**
     * area carries the id of the stored area; every field is sent.
     */
    public void updateArea(Area area) {
        new WSClient<>(this).areaUpdate(area)
                .setOnSuccessRequest(response -> baseView.finishCreatePlace())
                .execute();
    }
}
