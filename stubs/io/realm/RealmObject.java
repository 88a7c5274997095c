// Stand-in for Realm (io.realm), which is native and can't run on the JVM: the base class of the app's
// models; it adds nothing to RealmModel here.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
