package br.com.prinerex.ui.activity.contactsync;

import br.com.prinerex.data.model.Command;
import br.com.prinerex.view.BaseView;

import java.util.List;

/**
 * Sending the user's phone book to the watches: the server makes one PHONE_BOOK_LIST command per
 * watch, which stays pending until the watch has taken the list.
 */
public interface ContactSyncContract {

    interface View extends BaseView {
        /**
         * Puts the screen in its starting state.
         */
        void initiate();

        /**
         * done is false while a PHONE_BOOK_LIST command is still pending.
         */
        void updateInterface(boolean done);

        /**
         * The phone book commands of one watch, as the server now has them.
         */
        void syncStarted(List<Command> commands);
    }

    interface Presenter {
        void syncContacts(Long userId);
    }
}
