// Stand-in for Realm (io.realm), which is native and can't run on the JVM: the result of a RealmQuery, a
// fixed list of copies that can also delete the matched models from the store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<RealmModel> stored;
    private final List<E> copies = new ArrayList<>();

    RealmResults(Realm realm, Class<E> clazz, List<RealmModel> stored) {
        this.realm = realm;
        this.clazz = clazz;
        this.stored = stored;
        for (RealmModel row : stored) {
            copies.add(clazz.cast(Models.detach(row)));
        }
    }

    @Override
    public E get(int index) {
        return copies.get(index);
    }

    @Override
    public int size() {
        return copies.size();
    }

    /** Deletes the matched models from the store; returns whether there were any. */
    public boolean deleteAllFromRealm() {
        realm.remove(clazz, stored);
        return !stored.isEmpty();
    }
}
