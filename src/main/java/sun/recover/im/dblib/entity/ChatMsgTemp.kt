/*
 * A Realm-stored chat list entry, keyed by uniqueId, that converts field by field to and from
 * ChatMsg. Both directions build a new object and copy the same sixteen fields. isTop,
 * msgSendStatus and createTime are carried in neither direction, so in the new object they keep
 * their defaults or the constructor's value.
 */
package sun.recover.im.dblib.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The class is open because Realm subclasses model classes, and every stored field is a mutable
 * var with a default.
 */
open class ChatMsgTemp : RealmObject() {
    /**
     * 主键
     */
    @PrimaryKey
    var uniqueId: String? = null

    /**
     * sourceType 消息来源：1.单聊；2.群聊
     */
    var sourceType = 0

    /**
     * 消息的对方发送者id：
     * 单聊为对方的id；群聊为本群的唯一标号
     */
    var sendId: String? = null

    /**
     * 我的id
     */
    var myId: String? = null

    /**
     * 聊天对方头像的url
     */
    var headUrl: String? = null

    /**
     *聊天对方的名称：若是单聊，则为对方的名称；
     * 若是群聊，则为群聊的标题
     */
    var name: String? = null

    /**
     * 消息类型1）文本 2）图片
     */
    var msgType = 0

    /**
     * 具体的消息内容，若是图片则为uRI
     */
    var content: String? = null

    /**
     * 最后消息的时间
     */
    var time: Long = 0

    /**
     * 未读的消息条数
     */
    var unReadNum = 0

    /**
     * 置顶时间
     */
    var isTopTime: Long = 0

    /**
     * 消息是否免打扰
     */
    var isDisturb = 0

    /**
     * 是否备注，1，备注；0，不备注
     */
    var isRemark = 0

    /**
     * 是否删除，1，删除，0，不删除
     */
    var isDelete = 0

    /**
     * 给好友设置的标签
     */
    var tagName: String? = null

    /**
     * 草稿
     */
    var draft: String? = null

    /**
     * 置顶字段
     */
    var isTop = 0

    /**
     * 消息发送状态：-1 发送失败 1 发送中 0 发送成功
     */
    var msgSendStatus = 0

    // 创建时间，构造时取当前时间
    var createTime: Long = 0

    /**
     * This runs on every construction, so a temp made by tranChatMsg gets the current clock, not
     * any time from the source ChatMsg.
     */
    init {
        createTime = System.currentTimeMillis()
    }

    /**
     * Each call builds a new ChatMsg, and null values are copied through unchanged.
     */
    fun toChatMsg(): ChatMsg {
        val chatMsg = ChatMsg()
        chatMsg.content = this.content
        chatMsg.draft = this.draft
        chatMsg.headUrl = this.headUrl
        chatMsg.isDelete = this.isDelete
        chatMsg.isDisturb = this.isDisturb
        chatMsg.isRemark = this.isRemark
        chatMsg.isTopTime = this.isTopTime
        chatMsg.msgType = this.msgType
        chatMsg.myId = this.myId
        chatMsg.name = this.name
        chatMsg.sendId = this.sendId
        chatMsg.sourceType = this.sourceType
        chatMsg.tagName = this.tagName
        chatMsg.time = this.time
        chatMsg.unReadNum = this.unReadNum
        chatMsg.uniqueId = this.uniqueId
        return chatMsg
    }

    companion object {
        /**
         * This is the inverse of toChatMsg over the same fields. The result is a plain new object
         * not yet in any Realm, so it must still be written inside a transaction to persist.
         */
        fun tranChatMsg(msg: ChatMsg): ChatMsgTemp {
            val tempMsg = ChatMsgTemp()
            tempMsg.content = msg.content
            tempMsg.draft = msg.draft
            tempMsg.headUrl = msg.headUrl
            tempMsg.isDelete = msg.isDelete
            tempMsg.isDisturb = msg.isDisturb
            tempMsg.isRemark = msg.isRemark
            tempMsg.isTopTime = msg.isTopTime
            tempMsg.msgType = msg.msgType
            tempMsg.myId = msg.myId
            tempMsg.name = msg.name
            tempMsg.sendId = msg.sendId
            tempMsg.sourceType = msg.sourceType
            tempMsg.tagName = msg.tagName
            tempMsg.time = msg.time
            tempMsg.unReadNum = msg.unReadNum
            tempMsg.uniqueId = msg.uniqueId
            return tempMsg
        }
    }
}
