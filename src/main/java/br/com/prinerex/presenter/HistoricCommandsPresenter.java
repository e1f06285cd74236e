/*
 * Loads a device's command history from the web service and passes the returned content to the
 * view's adapter. On failure it clears the adapter and shows an alert instead.
 */
package br.com.prinerex.presenter;

import android.util.Log;

import br.com.prinerex.util.HelpUtil;
import br.com.prinerex.view.HistoricCommandsView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.CommandResponseList;

import io.realm.Realm;

public class HistoricCommandsPresenter extends BasePresenter<HistoricCommandsView> {

    public HistoricCommandsPresenter(HistoricCommandsView baseView) {
        super(baseView);
    }

    /**
     * The request carries the tag "load_reports". On success the content list goes to
     * notifyAdapter inside a write transaction on the inherited realm. That transaction's Realm
     * argument is unused, and nothing is written to the store.
     */
    public void findCommands(Long deviceId) {
        new WSClient<>(this).setTag("load_reports").commandsListByDevice(deviceId)
                .setOnSuccessRequest(new OnSuccessRequest<CommandResponseList>() {
                    @Override
                    public void onSuccessRequest(final CommandResponseList response) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm r) {
                                baseView.notifyAdapter(response.getContent());
                            }
                        });
                    }
                }).setOnErrorRequest(new OnErrorRequest() {
            @Override
            public void onErrorRequest(HttpRequestException exception) {
                // The error message is logged under "Prinerex" before the view is touched.
                Log.d("Prinerex", exception.getMessage());
                // The adapter is cleared before the alert is shown. Every error is presented to
                // the user as the command list failing to load, whatever the actual cause.
                baseView.notifyAdapterNull();
                HelpUtil.messageAlertError(baseView.getContext(),"Não foi possível carregar a lista de comandos");
            }
        }).execute();
    }

}
