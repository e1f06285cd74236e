/*
 * Binds the fragment's view fields to views in its inflated layout by id, and routes clicks on the
 * sync row to syncContacts. unbind undoes this once, using the target and viewSyncContacts fields
 * it keeps.
 */
package br.com.prinerex.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.prinerex.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactListFragment_ViewBinding implements Unbinder {
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the layout lacks the id or the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textEmergencyNumber = Utils.findRequiredViewAsType(source, R.id.textEmergencyNumber, "field 'textEmergencyNumber'", TextView.class);
    target.textEmergencyName = Utils.findRequiredViewAsType(source, R.id.textEmergencyName, "field 'textEmergencyName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearSyncContacts, "field 'linearSyncContacts' and method 'syncContacts'");
    target.linearSyncContacts = view;
    // Kept apart from the fragment field so unbind can still remove the listener after the
    // fragment's fields are nulled.
    viewSyncContacts = view;
    // The debouncing listener drops rapid repeat clicks before calling syncContacts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncContacts();
      }
    });
    target.textStatusBottom = Utils.findRequiredViewAsType(source, R.id.textStatusBottom, "field 'textStatusBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // Nulling target makes unbinding one-shot: a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.textEmergencyNumber = null;
    target.textEmergencyName = null;
    target.linearSyncContacts = null;
    target.textStatusBottom = null;

    // Removing the listener drops the view's reference to the fragment through the click callback.
    viewSyncContacts.setOnClickListener(null);
    viewSyncContacts = null;
  }

  private ContactListFragment target;

  private View viewSyncContacts;
}
