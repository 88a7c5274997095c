// Stand-in for Realm (io.realm), which is native and can't run on the JVM: the order of RealmQuery.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
