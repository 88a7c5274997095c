// Stand-in for Realm (io.realm), which is native and can't run on the JVM: what a RealmMigration is given,
// here only its schema (migrations never run on the in-memory store, see RealmMigration).
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
