/*
 * Generic page result where pages defaults to 0, while current and records are nullable yet have
 * no default, so they must be passed.
 */
package sun.recover.bean

data class TSIncResponseEntity<T>(
    var pages: Int = 0,
    var current: Int?,
    var records: List<T>?,
)
