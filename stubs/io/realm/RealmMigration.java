// Stand-in for Realm (io.realm), which is native and can't run on the JVM: a schema upgrade step. The
// in-memory store starts empty on every run, so there is never an older version and no migration runs.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
