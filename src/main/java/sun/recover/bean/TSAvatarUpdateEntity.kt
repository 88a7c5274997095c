package sun.recover.bean

// 分页数据返回类
data class TSAvatarUpdateEntity(var records: MutableList<String>?,
                                var total: String?,
                                var size: String?,
                                var current: String?, //当前页
                                var searchCount: String?,
                                var pages: String? //总页数
)
