package br.com.prinerex.view;

import br.com.prinerex.data.model.Maintenance;

import io.realm.RealmObject;

/**
 * Item callbacks that list adapters send back to their screen.
 */
public interface DelegateView {
    void onItemAdapterClick(RealmObject item, int position);

    void onItemAdapterLongClick(RealmObject item, int position);

    void onItemAdapterMaintenanceClick(Maintenance item, int position);
}
