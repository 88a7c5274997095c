/*
 * Holds paging values, current defaulting to 1 and size to 200, around a required
 * TSCompanyUpdateParamEntity.
 */
package sun.recover.bean

data class TSCompanyUpdateEntity(
    var current: Int = 1,
    var size: Int = 200,
    var param: TSCompanyUpdateParamEntity,
)
