/*
 * Holds the contacts list as read; getContacts returns the field itself, which is null if it was
 * never filled.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Contact;
import java.util.List;

/**
 * The contacts of a user (ContactRequest.findAllByUser).
 */
public class ContactResponse implements WSGenericResponse {

    private List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }
}
