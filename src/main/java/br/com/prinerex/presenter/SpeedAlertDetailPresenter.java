package br.com.prinerex.presenter;

import br.com.prinerex.data.model.VelocityDevice;
import br.com.prinerex.view.SpeedAlertDetailView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.response.SpeedyResponse;

/**
 * Loads and saves a tracker's speed alert.
 */
public class SpeedAlertDetailPresenter extends BasePresenter<SpeedAlertDetailView> {

    public SpeedAlertDetailPresenter(SpeedAlertDetailView baseView) {
        super(baseView);
    }

    public void speedFindById(Long alertId) {
        new WSClient<>(this).speedyFindById(alertId)
                .setOnSuccessRequest(response -> baseView.afterSpeedFindByIdSuccess((SpeedyResponse) response))
                .execute();
    }

    /**
     * Every field of the alert goes to the server; the screen says whether it was saved.
     */
    public void speedUpdate(VelocityDevice velocity) {
        new WSClient<>(this).speedyUpdate(velocity)
                .setOnSuccessRequest(response -> baseView.afterSpeedUpdateSuccess())
                .setOnErrorRequest(e -> {
                    XLog.error("speedUpdate", e);
                    baseView.afterSpeedUpdateError();
                }).execute();
    }
}
