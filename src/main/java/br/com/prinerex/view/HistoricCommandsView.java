/*
 * Contract of the command history screen: a list of commands, or notifyAdapterNull instead.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Command;

import java.util.List;

public interface HistoricCommandsView extends BaseView, DelegateView {
    void showMessage(String message);

    void notifyAdapter(List<Command> commands);

    void notifyAdapterNull();
}
