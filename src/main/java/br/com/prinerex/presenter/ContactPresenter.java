package br.com.prinerex.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;

import br.com.prinerex.data.model.Command;
import br.com.prinerex.data.model.Contact;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.event.EventService;
import br.com.prinerex.ui.activity.ContactNewActivity;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.ContactView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.CommandResponseList;
import br.com.prinerex.ws.response.ContactResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch phone book: contacts are kept in Realm as the server last listed them.
 */
public class ContactPresenter extends BasePresenter<ContactView> {

    public ContactPresenter(ContactView baseView) {
        super(baseView);
    }

    /**
     * An empty answer only notifies the view, because rebuilding its list on an empty store asks
     * for the contacts again.
     */
    public void getAllContacts(Long userId) {
        reload(userId, contacts -> {
            if (contacts.isEmpty()) {
                baseView.notifyAdapter();
            } else {
                baseView.initiateListAdapter();
            }
        });
    }

    /**
     * commandIds is a query list of pending phone book commands. Their new state is stored and
     * announced like a live update, so the screens waiting on them re-check.
     */
    public void getCommand(String commandIds) {
        new WSClient<>(this).findCommand(commandIds)
                .setOnSuccessRequest(new OnSuccessRequest<CommandResponseList>() {
                    @Override
                    public void onSuccessRequest(CommandResponseList response) {
                        final List<Command> commands = response.getContent();
                        if (commands == null) {
                            return;
                        }
                        realm.executeTransaction(r -> r.insertOrUpdate(commands));
                        for (Command command : commands) {
                            EventService.getInstance().post(new CUDEvent<>(command, 2));
                        }
                    }
                }).execute();
    }

    /**
     * The contacts are loaded again so the screen gets the saved contact with its server id.
     */
    public void saveOrUpdate(final Contact contact) {
        new WSClient<>(this).saveOrUpdateContact(contact)
                .setOnSuccessRequest(response -> reload(PreferenceManagement.getInstance().getUserId(),
                        contacts -> baseView.finishActivity(findSaved(contacts, contact))))
                .execute();
    }

    public void addNewContact(Activity activity) {
        activity.startActivity(new Intent(activity, ContactNewActivity.class));
    }

    public void editItem(Activity activity, Contact contact) {
        Intent intent = new Intent(activity, ContactNewActivity.class);
        intent.putExtra(ContactNewActivity.CONTACT_ID_EXTRA, contact.getId());
        activity.startActivity(intent);
    }

    /**
     * selectedIds holds the selected positions of contacts.
     */
    public void deleteItems(SparseBooleanArray selectedIds, List<Contact> contacts) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedIds.valueAt(i)) {
                ids.add(contacts.get(selectedIds.keyAt(i)).getId());
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        new WSClient<>(this).deleteContactList(ids)
                .setOnSuccessRequest(response -> reload(PreferenceManagement.getInstance().getUserId(),
                        list -> baseView.notifyAdapterFromDelete()))
                .execute();
    }

    /**
     * Replaces the stored contacts with the user's list on the server, then calls done with it.
     */
    private void reload(Long userId, final Done done) {
        new WSClient<>(this).getContactListByUser(userId)
                .setOnSuccessRequest(new OnSuccessRequest<ContactResponse>() {
                    @Override
                    public void onSuccessRequest(ContactResponse response) {
                        final List<Contact> contacts = response.getContacts() != null
                                ? response.getContacts() : new ArrayList<Contact>();
                        realm.executeTransaction(r -> {
                            r.delete(Contact.class);
                            r.insertOrUpdate(contacts);
                        });
                        done.run(contacts);
                    }
                }).execute();
    }

    /**
     * The stored contact with the saved one's id, or for a new one the latest with its name and
     * number.
     */
    private static Contact findSaved(List<Contact> contacts, Contact saved) {
        boolean stored = saved.getId() != null && saved.getId() > 0;
        Contact found = saved;
        for (Contact contact : contacts) {
            if (stored ? saved.getId().equals(contact.getId())
                    : saved.getValue().equals(contact.getValue()) && saved.getName().equals(contact.getName())
                    && (found == saved || contact.getId() > found.getId())) {
                found = contact;
            }
        }
        return found;
    }

    private interface Done {
        void run(List<Contact> contacts);
    }
}
