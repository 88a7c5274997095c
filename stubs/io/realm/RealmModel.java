// Stand-in for Realm (io.realm), which is native and can't run on the JVM: the marker interface of the
// classes the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
