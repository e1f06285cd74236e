package br.com.prinerex.presenter;

import br.com.prinerex.data.model.BatteryDevice;
import br.com.prinerex.view.BatteryAlertDetailView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.response.BatteryResponse;

/**
 * Loads and saves a tracker's battery-level alert.
 */
public class BatteryAlertDetailPresenter extends BasePresenter<BatteryAlertDetailView> {

    public BatteryAlertDetailPresenter(BatteryAlertDetailView baseView) {
        super(baseView);
    }

    public void batteryFindById(Long alertId) {
        new WSClient<>(this).batteryFindById(alertId)
                .setOnSuccessRequest(response -> baseView.afterBatteryFindByIdSuccess((BatteryResponse) response))
                .execute();
    }

    /**
     * Every field of the alert goes to the server; the screen says whether it was saved.
     */
    public void batteryUpdate(BatteryDevice battery) {
        new WSClient<>(this).batteryUpdate(battery)
                .setOnSuccessRequest(response -> baseView.afterBatteryUpdateSuccess())
                .setOnErrorRequest(e -> {
                    XLog.error("batteryUpdate", e);
                    baseView.afterBatteryUpdateError();
                }).execute();
    }
}
