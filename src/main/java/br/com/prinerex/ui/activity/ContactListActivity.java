package br.com.prinerex.ui.activity;

import br.com.prinerex.R;
import br.com.prinerex.ui.fragment.ContactListFragment;

/**
 * The watches' phone book (ContactListFragment), opened from a watch's settings hub.
 */
public class ContactListActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Contatos");
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new ContactListFragment()).commit();
        }
    }

    @Override
    public Class<?> getType() {
        return ContactListActivity.class;
    }
}
