/*
 * Holds user parameters whose companyId is a String, unlike the Int in TSCompanyUpdateParamEntity;
 * lastUpdateTime defaults to 0.
 */
package sun.recover.bean

data class TSUserUpdateParamEntity(
    var companyId: String = "",
    var employeeNo: String = "",
    var lastUpdateTime: Long = 0,
)
