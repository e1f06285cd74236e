/*
 * Screen that starts the contact upload and follows its progress. A click disables the button and
 * hands the user id to the presenter. The presenter then reports back through updateInterface,
 * syncStarted and showError, while update re-reads the progress whenever a Command record changes
 * on the bus. The state shown is read from CommandDao and DeviceDao each time rather than counted
 * here.
 */
package br.com.prinerex.ui.activity.contactsync;

import android.widget.Button;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.CommandDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.CommandType;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.ui.activity.BaseActivity;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.ws.XLog;

import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.List;

/**
 * Sends the user's contacts to the watches and shows how far that got: one PHONE_BOOK_LIST
 * command per watch, done when the watch has taken the list.
 */
public class ContactSyncActivity extends BaseActivity implements ContactSyncContract.View {

    /**
     * The command type as its enum name, the form in which the store is queried.
     */
    private static final String PHONE_BOOK_LIST = CommandType.PHONE_BOOK_LIST.name();

    private ContactSyncContract.Presenter presenter;
    private TextView textSyncStatus;
    private Button buttonSyncContacts;

    @Override
    public int getLayout() {
        return R.layout.activity_contact_sync;
    }

    @Override
    public Class<?> getType() {
        return ContactSyncActivity.class;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Enviar contatos");
        presenter = new ContactSyncPresenterImpl(this);
        textSyncStatus = findViewById(R.id.textSyncStatus);
        buttonSyncContacts = findViewById(R.id.buttonSyncContacts);
        buttonSyncContacts.setOnClickListener(view -> {
            // Disabled until the sync ends or fails, so a second tap cannot start another upload.
            buttonSyncContacts.setEnabled(false);
            presenter.syncContacts(PreferenceManagement.getInstance(this).getUserId());
        });
        // The first state comes from the store, so a sync still running from an earlier visit
        // shows its progress.
        initiate();
    }

    @Override
    public void initiate() {
        if (CommandDao.getInstance().isCommandOk(PHONE_BOOK_LIST)) {
            textSyncStatus.setText("Envie sua lista de contatos para o relógio.");
            buttonSyncContacts.setEnabled(true);
        } else {
            updateInterface(false);
        }
    }

    /**
     * A watch that took the list changes its command; the progress is read again from the store.
     */
    @Subscribe
    public void update(CUDEvent event) {
        if (event != null && event.getRecord() instanceof Command) {
            updateInterface(CommandDao.getInstance().isCommandOk(PHONE_BOOK_LIST));
        }
    }

    @Override
    public void updateInterface(boolean done) {
        if (done) {
            textSyncStatus.setText("Todos os contatos foram enviados para o relógio");
        } else {
            // The finished count is watches minus pending commands, clamped at 0. With 3 watches
            // and 1 pending command it shows 2/3; with more pending commands than watches it shows
            // 0 rather than a negative number.
            int watches = DeviceDao.getInstance().findAllWatches().size();
            int pending = CommandDao.getInstance().findCommandsQuantityByType(PHONE_BOOK_LIST);
            textSyncStatus.setText("Aguarde, estamos enviando os contatos para o relógio. "
                    + Math.max(watches - pending, 0) + "/" + watches + " Concluídos.");
        }
        // The button comes back only in the done state.
        buttonSyncContacts.setEnabled(done);
    }

    @Override
    public void syncStarted(List<Command> commands) {
        // Only logs the commands; the progress itself arrives through updateInterface.
        for (Command command : commands) {
            XLog.info("ContactSyncActivity: " + command);
        }
    }

    /**
     * A failed request lets the user try again.
     */
    @Override
    public void showError(String message) {
        buttonSyncContacts.setEnabled(true);
        super.showError(message);
    }
}
