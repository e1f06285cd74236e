/*
 * Contract of a speed alert's detail: its loaded data and the outcome of an update.
 */
package br.com.prinerex.view;

import br.com.prinerex.ws.response.SpeedyResponse;

public interface SpeedAlertDetailView extends BaseView {
    void afterSpeedUpdateSuccess();

    void afterSpeedUpdateError();

    void afterSpeedFindByIdSuccess(SpeedyResponse alert);
}
