package sun.recover.bean

// page请求类
data class TSAvatarUpdateRequest(var current: Int = 0,
                                 var size: Int = 500,
                                 var param: TSAvatarUpdateRequestParam)
