package br.com.prinerex.presenter;

import br.com.prinerex.data.model.User;
import br.com.prinerex.view.DeviceRemotionAlertView;
import br.com.prinerex.view.TimeZoneAlertView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.MetaDataResponse;

/**
 * Reads and changes the time zone kept in the user's metadata.
 */
public class TimeZonePresenter extends BasePresenter<TimeZoneAlertView> {

    /**
     * What the screen shows when no zone is chosen.
     */
    private static final String DEFAULT_TIME_ZONE = "America/Sao_Paulo";

    public TimeZonePresenter(TimeZoneAlertView baseView) {
        super(baseView);
    }

    public void getMetaDataInfo(final Long userId) {
        new WSClient<>(this).getMetaData(userId)
                .setOnSuccessRequest(new OnSuccessRequest<MetaDataResponse>() {
                    @Override
                    public void onSuccessRequest(MetaDataResponse response) {
                        if (response.getTimezone() != null) {
                            storeTimeZone(userId, response.getTimezone());
                        }
                        baseView.setTimeZone(response.getTimezone());
                    }
                }).execute();
    }

    /**
     * The screen that asked is told through DeviceRemotionAlertView when it is one.
     */
    public void changeTimeZone(final Long userId, String timeZone) {
        final String zone = timeZone != null ? timeZone : DEFAULT_TIME_ZONE;
        new WSClient<>(this).updateTimeZone(userId, zone)
                .setOnSuccessRequest(response -> {
                    storeTimeZone(userId, zone);
                    if (baseView instanceof DeviceRemotionAlertView) {
                        ((DeviceRemotionAlertView) baseView).deviceRemotionAlertSucess(true);
                    }
                }).execute();
    }

    /**
     * Requests and dates are computed in the stored user's zone (WSClient.getTimeZone).
     */
    private void storeTimeZone(final Long userId, final String zone) {
        realm.executeTransaction(r -> {
            User user = r.where(User.class).equalTo("id", userId).findFirst();
            if (user != null) {
                user.setTimeZone(zone);
            }
        });
    }
}
