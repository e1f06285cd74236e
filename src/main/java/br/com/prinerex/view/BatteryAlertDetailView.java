/*
 * Screen contract for a battery alert's detail: its loaded data and the outcome of an update.
 */
package br.com.prinerex.view;

import br.com.prinerex.ws.response.BatteryResponse;

public interface BatteryAlertDetailView extends BaseView {
    void afterBatteryUpdateSuccess();

    void afterBatteryUpdateError();

    void afterBatteryFindByIdSuccess(BatteryResponse battery);
}
