package com.transsion.tsrouter.work

/**
 *
 * 门户订阅应用列表实体类
 *
 */
data class SubscriptionInfo (
                             // 订阅应用id
                             var id: String?,
                             // code
                             var code: String?,
                             // 中文名
                             var name: String?,
                             // 描述
                             var desc: String?,
                             // url
                             var apUrl: String?,
                             // 创建时间
                             var creationTime: Long = 0,
                             // 创建人id
                             var creator: String?,
                             // 创建人名
                             var creatorName:String? = null,
                             // 最后修改时间
                             var modifiTime: Long = 0,
                             // 最后修改人id
                             var modifier: String? = null,
                             // 最后修改人名
                             var modifierName: String? = null)
