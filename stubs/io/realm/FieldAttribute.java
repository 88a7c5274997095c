// Stand-in for Realm (io.realm), which is native and can't run on the JVM: attributes a migration gives a
// new field (RealmObjectSchema.addField).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
