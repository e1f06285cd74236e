/*
 * Hosts ContactListFragment in the content frame and handles one menu action that opens
 * GroupListActivity; every other item goes to BaseActivity.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import br.com.prinerex.R;
import br.com.prinerex.ui.fragment.ContactListFragment;

/**
 * The watches' phone book (ContactListFragment), opened from a watch's settings hub; its menu's
 * "Grupos" opens the contact groups.
 */
public class ContactListActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Contatos");
        // Adds the fragment only when the frame is empty, so an activity recreated with its
        // fragments restored does not get a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new ContactListFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_groups) {
            startActivity(new Intent(this, GroupListActivity.class));
            // Returning true marks the item as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Class<?> getType() {
        return ContactListActivity.class;
    }
}
