// Stand-in for Realm (io.realm), which is native and can't run on the JVM: names a Realm. Realms with the
// same name share one in-memory store; different names never see each other's objects.
package io.realm;

public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        /** Classes reach a store through RealmConfigStore.initModule, so the module is not kept. */
        public Builder modules(Object baseModule) {
            return this;
        }

        /** Nothing persists between runs, so the version and migration below are never needed. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
