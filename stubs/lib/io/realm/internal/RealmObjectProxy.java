// Stand-in for Realm Java (io.realm.internal.RealmObjectProxy): the interface of the proxies that
// native Realm generates for managed objects. The in-memory store keeps plain objects, so no class
// here implements it.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
