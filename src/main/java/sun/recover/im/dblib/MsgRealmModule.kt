/*
 * Declares a library Realm module whose schema is just ChatMsgTemp and ChatTipMsg.
 */
package sun.recover.im.dblib

import com.transsion.tsbase.utils.extension.IRealmModule

import io.realm.annotations.RealmModule

import sun.recover.im.dblib.entity.ChatMsgTemp
import sun.recover.im.dblib.entity.ChatTipMsg

@RealmModule(classes = [ChatMsgTemp::class, ChatTipMsg::class], library = true)
class MsgRealmModule : IRealmModule
