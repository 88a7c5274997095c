/*
 * Pairs a time string with one page of paged results.
 */
package sun.recover.bean

data class TSAvatarUpdateResult(var time: String?, var page: TSAvatarUpdateEntity?)
