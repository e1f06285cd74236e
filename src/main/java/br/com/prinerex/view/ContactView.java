/*
 * Contract of the contacts screen. It owns the contact list, refreshes its adapter after changes
 * or deletes, switches between e-mail and phone fields and reports the limit.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Contact;

import java.util.List;

public interface ContactView extends BaseView, DelegateView {
    List<Contact> getList();

    void notifyAdapter();

    void notifyAdapterFromDelete();

    void initiateListAdapter();

    void setEmailFieldsVisible();

    void setPhoneFieldsVisible();

    void showMessageErrorLimitReached();

    void showMessage(String message);

    void finishActivity(Contact contact);
}
