package sun.recover.bean

/**
 * 小视频信息类
 */
data class SingleVideoBean(var type: Int)
