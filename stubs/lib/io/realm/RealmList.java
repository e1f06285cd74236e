// Stand-in for Realm Java (io.realm.RealmList): a plain list of values or models held by a model's
// field (Gson builds it through the no-argument constructor).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
