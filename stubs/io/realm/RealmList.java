// Stand-in for Realm (io.realm), which is native and can't run on the JVM: a plain list field of a model.
// Saving a model also saves the models in its RealmList fields (see Realm.copyToRealmOrUpdate).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
