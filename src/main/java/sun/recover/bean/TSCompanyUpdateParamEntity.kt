/*
 * Holds three mutable values: companyId and lastUpdateTime default to 0, and deptId has an
 * empty-string default.
 */
package sun.recover.bean

data class TSCompanyUpdateParamEntity(
    var companyId: Int = 0,
    var deptId: String = "",
    var lastUpdateTime: Long = 0,
)
