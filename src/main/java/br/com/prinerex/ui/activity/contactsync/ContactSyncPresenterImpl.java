/*
 * Runs the contact sync in two steps. One request asks the server to send the list; on success,
 * one more request per stored watch fetches that watch's commands. Each answer is filtered to
 * phone book commands, written to Realm and then reported to the view, which by then reads the new
 * state from CommandDao. A failure of the first request reaches the view as an error, while a
 * failure for one watch is only logged.
 */
package br.com.prinerex.ui.activity.contactsync;

import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.presenter.BasePresenter2;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.response.CommandResponseList;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server to send the user's contacts to the watches, then stores the phone book
 * commands it made, so the screens know which are pending (CommandDao).
 */
public class ContactSyncPresenterImpl extends BasePresenter2<ContactSyncContract.View> implements ContactSyncContract.Presenter {

    private static final String PHONE_BOOK_LIST = CommandType.PHONE_BOOK_LIST.name();

    /**
     * The presenter's own Realm, used to write the fetched commands.
     */
    private final Realm realm = Realm.getDefaultInstance();

    public ContactSyncPresenterImpl(ContactSyncContract.View baseView) {
        super(baseView);
    }

    @Override
    public void syncContacts(Long userId) {
        new WSClient<>(this).synchronizeContactList(userId)
                .setOnSuccessRequest(response -> {
                    List<Device> watches = DeviceDao.getInstance().findAllWatches();
                    // With no watches, no command request follows, so this is the only update and
                    // its state comes from the store alone. With watches, false puts the screen in
                    // the progress state until each watch's answer arrives.
                    baseView.updateInterface(watches.isEmpty() && CommandDao.getInstance().isCommandOk(PHONE_BOOK_LIST));
                    for (Device watch : watches) {
                        loadCommands(watch.getId());
                    }
                })
                .setOnErrorRequest(e -> {
                    XLog.error("syncContacts", e);
                    baseView.showError("Não foi possível enviar os contatos para o relógio.");
                }).execute();
    }

    private void loadCommands(Long watchId) {
        new WSClient<>(this).commandsListByDevice(watchId)
                .setOnSuccessRequest(response -> {
                    final List<Command> commands = new ArrayList<>();
                    List<Command> content = ((CommandResponseList) response).getContent();
                    if (content != null) {
                        for (Command command : content) {
                            if (PHONE_BOOK_LIST.equals(command.getCommandType())) {
                                commands.add(command);
                            }
                        }
                    }
                    // An empty result opens no write transaction.
                    if (!commands.isEmpty()) {
                        realm.executeTransaction(r -> r.insertOrUpdate(commands));
                    }
                    baseView.syncStarted(commands);
                    // Read after the write, so the commands just stored are counted.
                    baseView.updateInterface(CommandDao.getInstance().isCommandOk(PHONE_BOOK_LIST));
                })
                .setOnErrorRequest(e -> XLog.error("syncContacts", e))
                .execute();
    }
}
