package sun.recover.bean

class MeetTrackEntity {
    var conId: String? = null    //会议session的 id
    var conTitle //会议标题
            : String? = null
    var type: String? = null //会议类型
    var num: String? = null  //会议ID
    var room //class类型
            : String? = null
    /**
     * Kept as String timestamps, so any ordering or arithmetic needs parsing first.
     */
    var timeS //会议开始时间戳
            : String? = null
    var timeE //会议结束时间戳
            : String? = null
    var groupId //班级代码
            : String? = null
}
