/*
 * Callbacks MsgManager invokes for each chat-message broadcast action it receives.
 */
package sun.recover.im.chat.manager;

import sun.recover.im.dblib.entity.ChatRecord;

public interface MsgItf {
    void addMsg(ChatRecord msg);

    void upMsg(ChatRecord msg);

    void recallMsg(ChatRecord msg);//撤回消息

    void clearAllMsg();
}
