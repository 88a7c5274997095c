// Stand-in for krealmextensions (com.vicpin.krealmextensions), which is not served: extensions that save,
// query and delete models through the io.realm stand-in, in the Realm that RealmConfigStore binds to the
// model's class (the default Realm when none is bound). The receiver model only names the class.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field

private fun realmOf(modelClass: Class<*>): Realm =
    RealmConfigStore.fetchConfiguration(modelClass)?.realm() ?: Realm.getDefaultInstance()

private fun Class<*>.primaryKey(): Field? =
    generateSequence<Class<*>>(this) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
        ?.apply { isAccessible = true }

fun RealmConfiguration.realm(): Realm = Realm.getInstance(this)

/**
 * Runs [action] as one transaction: other threads see all of its writes or none.
 */
fun Realm.transaction(action: (Realm) -> Unit) {
    beginTransaction()
    try {
        action(this)
    } finally {
        commitTransaction()
    }
}

/**
 * A copy of the first model that [query] matches, or null. Like RealmQuery.findFirst, whose type it
 * keeps, the result may be taken as nullable or not.
 */
fun <T : RealmModel> T.queryFirst(query: RealmQuery<T>.() -> Unit) =
    realmOf(javaClass).where(javaClass).apply(query).findFirst()

fun <T : RealmModel> T.queryAll(): List<T> = realmOf(javaClass).where(javaClass).findAll()

fun <T : RealmModel> T.querySorted(fieldName: String, order: Sort): List<T> =
    realmOf(javaClass).where(javaClass).sort(fieldName, order).findAll()

/**
 * Inserts this model, or updates the stored one with the same primary key.
 */
fun <T : RealmModel> T.save() {
    listOf(this).saveAll()
}

fun <T : RealmModel> T.createOrUpdate() {
    listOf(this).saveAll()
}

/**
 * Saves every model like [save], in one transaction; the models are taken to be of one class.
 */
fun <T : RealmModel> Collection<T>.saveAll() {
    val first = firstOrNull() ?: return
    realmOf(first.javaClass).transaction { realm ->
        if (first.isAutoIncrementPK()) {
            initPk(realm)
        }
        forEach {
            if (it.hasPrimaryKey(realm)) {
                realm.copyToRealmOrUpdate(it)
            } else {
                realm.copyToRealm(it)
            }
        }
    }
}

fun <T : RealmModel> T.delete(query: RealmQuery<T>.() -> Unit) {
    realmOf(javaClass).where(javaClass).apply(query).findAll().deleteAllFromRealm()
}

fun <T : RealmModel> T.deleteAll() {
    realmOf(javaClass).where(javaClass).findAll().deleteAllFromRealm()
}

/**
 * Whether the class has a @PrimaryKey field; [realm] is not needed for that.
 */
@Suppress("UNUSED_PARAMETER")
fun <T : RealmModel> T.hasPrimaryKey(realm: Realm): Boolean = javaClass.primaryKey() != null

/**
 * Whether the primary key is a nullable Int or Long, which [initPk] numbers when it is left null.
 */
fun <T : RealmModel> T.isAutoIncrementPK(): Boolean =
    javaClass.primaryKey()?.type.let { it == Long::class.javaObjectType || it == Int::class.javaObjectType }

/**
 * Gives each model whose numeric primary key is null the next number after the highest key stored in
 * [realm] or present in this collection.
 */
fun <T : RealmModel> Collection<T>.initPk(realm: Realm) {
    val first = firstOrNull() ?: return
    val key = first.javaClass.primaryKey() ?: return
    var last = (realm.where(first.javaClass).findAll() + this)
        .maxOfOrNull { (key.get(it) as Number?)?.toLong() ?: 0L } ?: 0L
    filter { key.get(it) == null }.forEach {
        last++
        key.set(it, if (key.type == Int::class.javaObjectType) last.toInt() else last)
    }
}
