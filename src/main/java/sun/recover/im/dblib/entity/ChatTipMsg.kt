/*
 * One Realm record per team, keyed by teamId, holding the @all and @me message ids as strings.
 */
package sun.recover.im.dblib.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 聊天中的指令信息表
 */
open class ChatTipMsg : RealmObject() {
    @PrimaryKey
    var teamId: Long = 0L

    /**
     * 艾特所有人消息id
     */
    var atAllMsgIds: String? = null

    /**
     * 艾特我消息id
     */
    var atMeMsgIds: String? = null
}
