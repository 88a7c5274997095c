package sun.recover.bean

// param请求类
data class TSAvatarUpdateRequestParam(var creationTime: String)
