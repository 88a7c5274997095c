/*
 * Matches TSCompanyUpdateEntity's shape, with current defaulting to 1 and size to 200, but wraps a
 * required TSUserUpdateParamEntity.
 */
package sun.recover.bean

data class TSUserUpdateEntity(
    var current: Int = 1,
    var size: Int = 200,
    var param: TSUserUpdateParamEntity,
)
