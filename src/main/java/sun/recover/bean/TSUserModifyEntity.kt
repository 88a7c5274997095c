/*
 * Holds two mutable nullable strings, jobNumber and nickName, both required as constructor
 * arguments though null is accepted.
 */
package sun.recover.bean

data class TSUserModifyEntity(var jobNumber: String?, var nickName: String?)
