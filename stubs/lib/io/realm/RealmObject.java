// Stand-in for Realm Java (io.realm.RealmObject): base class of the stored models. It declares no
// field, so Gson and the reflection-driven JSON-Patch bodies see only the model's own fields.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
