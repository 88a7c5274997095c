/*
 * Keeps per-employee Realm storage for chat data: a temporary copy of each chat message keyed by
 * uniqueId, and one tip record per team holding comma-joined lists of message ids aimed at the
 * user or at everyone. initMsgRealm must run before any other call, because the query, save and
 * delete extension calls look up the configuration it registers for MsgRealmModule. Callers reach
 * the single instance through get(). Each tip method reads the team's record, edits an id list as
 * a plain string and writes the record back.
 */
package sun.recover.manager

import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import io.realm.FieldAttribute
import io.realm.RealmConfiguration
import sun.recover.im.dblib.MsgRealmModule
import sun.recover.im.dblib.entity.ChatMsg
import sun.recover.im.dblib.entity.ChatMsgTemp
import sun.recover.im.dblib.entity.ChatTipMsg

class MsgRealmManager private constructor(){
    companion object {
        private const val TAG = "MsgRealmManager"

        private const val MSG_DB_NAME = "ts_msg.realm"
        private const val MSG_DB_VER = 2L

        private const val SPLIT_KEY = ","

        /**
         * The getter creates the manager on first read through the private setter, so get()
         * receives a non-null instance.
         */
        private var instance: MsgRealmManager? = null
            private set(value) {
                field = value
            }
            get() {
                if (field == null) {
                    instance = MsgRealmManager()
                }
                return field
            }
        @JvmStatic
        fun get(): MsgRealmManager {
            return instance!!
        }
    }

    /**
     * The file name is prefixed by the employee number, e.g. "1001" gives "1001_ts_msg.realm"; a
     * null empNo yields "null_ts_msg.realm".
     */
    fun initMsgRealm(empNo: String?) {
        val dbName = "${empNo}_$MSG_DB_NAME"
        val config = RealmConfiguration.Builder()
            .name(dbName)
            .modules(Class.forName(MsgRealmModule::class.java.name).newInstance() as MsgRealmModule)
            .schemaVersion(MSG_DB_VER)
            .migration { realm, oldVersion, newVersion ->
                val schema = realm.schema
                // Only a database at version 1 gets the ChatTipMsg table, with teamId as primary
                // key and the two id-list columns; no other old version is changed here.
                if (oldVersion == 1L) {
                    // Version 2
                    schema.create(ChatTipMsg::class.java.simpleName)
                        ?.addField(
                            "teamId",
                            java.lang.Long.TYPE,
                            FieldAttribute.PRIMARY_KEY
                        )
                        ?.addField("atMeMsgIds", String::class.java)
                        ?.addField("atAllMsgIds", String::class.java)
                }
            }
            .build()
        // Registering the configuration under MsgRealmModule makes the extension calls below
        // operate on this per-employee database.
        RealmConfigStore.initModule(MsgRealmModule::class.java, config)
    }

    /**
     * The incoming message's unread count is added to the stored one, e.g. 3 stored plus 2
     * incoming saves 5; the caller's msg object is changed as a side effect.
     */
    fun saveTempMsg(msg: ChatMsg) {
        val tempMsg = queryTempMsg(msg.uniqueId)
        tempMsg?.apply {
            msg.unReadNum += unReadNum
        }
        val realmObj = ChatMsgTemp.tranChatMsg(msg)
        realmObj.save()
    }

    fun queryTempMsg(uniqueId: String?): ChatMsgTemp? {
        return ChatMsgTemp()
            .queryFirst {
                equalTo("uniqueId", uniqueId)
            }
    }

    fun queryTempMsgBySendId(sendId: String?): ChatMsgTemp? {
        return ChatMsgTemp()
            .queryFirst {
                equalTo("sendId", sendId)
            }
    }

    fun deleteTempMsg(uniqueId: String?) {
        ChatMsgTemp().delete {
            equalTo("uniqueId", uniqueId)
        }
    }

    /**
     * The first id is stored alone and later ids are appended after a comma, so "a" then "b" gives
     * "a,b"; a null msgId leaves storage untouched.
     */
    fun addChatTipForMe(teamId: Long, msgId: String?) {
        if (msgId == null) {
            return
        }
        var tipMsg: ChatTipMsg? = ChatTipMsg().apply {
            this.teamId = teamId
        }
        // The temporary instance only serves as the receiver for queryFirst; it is replaced by the
        // stored record or by null.
        tipMsg = tipMsg?.queryFirst {
            equalTo("teamId", teamId)
        }
        tipMsg?.apply {
            atMeMsgIds = if (atMeMsgIds.isNullOrEmpty() == true) msgId else "${atMeMsgIds}$SPLIT_KEY$msgId"
            this.createOrUpdate()
        } ?: ChatTipMsg().apply {
            this.teamId = teamId
            atMeMsgIds = msgId
            this.save()
        }
    }

    fun addChatTipForAll(teamId: Long, msgId: String?) {
        if (msgId == null) {
            return
        }
        var tipMsg: ChatTipMsg? = ChatTipMsg().apply {
            this.teamId = teamId
        }
        tipMsg = tipMsg?.queryFirst {
            equalTo("teamId", teamId)
        }
        tipMsg?.apply {
            atAllMsgIds = if (atAllMsgIds.isNullOrEmpty() == true) msgId else "${atAllMsgIds}$SPLIT_KEY$msgId"
            this.createOrUpdate()
        } ?: ChatTipMsg().apply {
            this.teamId = teamId
            atAllMsgIds = msgId
            this.save()
        }
    }

    /**
     * Only one list is edited per call: atMeMsgIds is checked first, and atAllMsgIds only when the
     * first list does not contain msgId; the updated list is returned, or null when msgId is null,
     * no record exists or neither list contains it.
     */
    fun removeChatTip(teamId: Long, msgId: String?): String? {
        if (msgId == null) {
            return null
        }
        ChatTipMsg().apply {
            var tipMsg = queryFirst {
                equalTo("teamId", teamId)
            }
            tipMsg?.apply {
                if (!atMeMsgIds.isNullOrEmpty() && atMeMsgIds?.contains(msgId) == true) {
                    val buffer = StringBuffer()
                    atMeMsgIds?.split(SPLIT_KEY)?.forEach {
                        if (it != msgId) {
                            buffer.append(it)
                            buffer.append(SPLIT_KEY)
                        }
                    }
                    // Every kept entry is followed by a comma, so the last one is cut, e.g.
                    // removing "b" from "a,b,c" builds "a,c," and stores "a,c"; removing the only
                    // entry stores "".
                    atMeMsgIds = if (buffer.endsWith(SPLIT_KEY)) {
                        buffer.toString().substring(0, buffer.length - 1)
                    } else {
                        buffer.toString()
                    }
                    createOrUpdate()
                    return atMeMsgIds
                }
                if (!atAllMsgIds.isNullOrEmpty() && atAllMsgIds?.contains(msgId) == true) {
                    val buffer = StringBuffer()
                    atAllMsgIds?.split(SPLIT_KEY)?.forEach {
                        if (it != msgId) {
                            buffer.append(it)
                            buffer.append(SPLIT_KEY)
                        }
                    }
                    atAllMsgIds = if (buffer.endsWith(SPLIT_KEY)) {
                        buffer.toString().substring(0, buffer.length - 1)
                    } else {
                        buffer.toString()
                    }
                    createOrUpdate()
                    return atAllMsgIds
                }
            }
        }
        return null
    }

    /**
     * Deletes the team's whole record, clearing both id lists at once.
     */
    fun clearChatTip(teamId: Long) {
        ChatTipMsg().delete {
            equalTo("teamId", teamId)
        }
    }

    /**
     * Returns null when the team has no tip record.
     */
    fun queryChatTip(teamId: Long): ChatTipMsg? {
        return ChatTipMsg().queryFirst {
            equalTo("teamId", teamId)
        }
    }
}
