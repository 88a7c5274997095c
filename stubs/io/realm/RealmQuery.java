// Stand-in for Realm (io.realm), which is native and can't run on the JVM: filters (equalTo, isNotNull)
// and a sort over the stored models of one class, on fields read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<RealmModel>> conditions = new ArrayList<>();
    private Comparator<RealmModel> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Models.field(clazz, fieldName);
        conditions.add(row -> Objects.equals(Models.get(field, row), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        Field field = Models.field(clazz, fieldName);
        conditions.add(row -> {
            Object stored = Models.get(field, row);
            return value == null ? stored == null
                    : stored instanceof Number && ((Number) stored).longValue() == value;
        });
        return this;
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        Field field = Models.field(clazz, fieldName);
        conditions.add(row -> Models.get(field, row) != null);
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Nulls come first in ascending order. A later sort replaces an earlier one. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Models.field(clazz, fieldName);
        Comparator<RealmModel> ascending = Comparator.comparing(
                row -> (Comparable<Object>) Models.get(field, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    /** Copies of the matching models, as they are now. */
    public RealmResults<E> findAll() {
        return realm.locked(() -> new RealmResults<>(realm, clazz, matches()));
    }

    /** A copy of the first matching model, or null. */
    public E findFirst() {
        return realm.locked(() -> {
            List<RealmModel> rows = matches();
            return rows.isEmpty() ? null : clazz.cast(Models.detach(rows.get(0)));
        });
    }

    private List<RealmModel> matches() {
        List<RealmModel> rows = new ArrayList<>();
        for (RealmModel row : realm.rows(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }
}
