// Stand-in for Realm (io.realm), which is native and can't run on the JVM: an in-memory store per
// RealmConfiguration name (a process-wide map), holding copies of the saved models class by class,
// inserted or updated by their @PrimaryKey field. Models read back are copies too.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

public class Realm {

    /** The stores, by configuration name. */
    private static final Map<String, Store> STORES = new HashMap<>();

    private static RealmConfiguration defaultConfiguration;

    private static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    }

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /** Sets up the default Realm ("default.realm"). */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using the default Realm");
        }
        return getInstance(configuration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(STORES.computeIfAbsent(configuration.getName(), name -> new Store()));
    }

    /** Holds the store for this thread until commitTransaction, so the writes in between are seen together. */
    public void beginTransaction() {
        store.lock.lock();
    }

    public void commitTransaction() {
        store.lock.unlock();
    }

    /** Inserts a copy of the model (and of the models it links to); a primary key already stored fails. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return locked(() -> Models.detach(persist(object, false, new IdentityHashMap<>())));
    }

    /** Inserts a copy of the model, or updates the stored one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return locked(() -> Models.detach(persist(object, true, new IdentityHashMap<>())));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E persist(E object, boolean update, Map<RealmModel, RealmModel> saved) {
        RealmModel stored = saved.get(object);
        if (stored != null) {
            return (E) stored;
        }
        List<RealmModel> rows = rows(object.getClass());
        Field key = Models.primaryKey(object.getClass());
        if (key != null) {
            Object value = Models.get(key, object);
            for (RealmModel row : rows) {
                if (Objects.equals(Models.get(key, row), value)) {
                    stored = row;
                    break;
                }
            }
            if (stored != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        boolean inserted = stored == null;
        if (inserted) {
            stored = Models.newInstance(object.getClass());
        }
        saved.put(object, stored);
        Models.copyFields(object, stored, linked -> persist(linked, update, saved));
        if (inserted) {
            rows.add(stored);
        }
        return (E) stored;
    }

    /** The stored models of a class, in insertion order; use under locked(). */
    List<RealmModel> rows(Class<?> clazz) {
        return store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    void remove(Class<?> clazz, Collection<RealmModel> stored) {
        Set<RealmModel> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(stored);
        locked(() -> rows(clazz).removeIf(gone::contains));
    }

    <T> T locked(Supplier<T> work) {
        store.lock.lock();
        try {
            return work.get();
        } finally {
            store.lock.unlock();
        }
    }
}
