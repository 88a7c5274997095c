/*
 * Turns a protobuf NOTIFY_MSG into a received ChatRecord: its JSON body goes into msg and the
 * notify type into mediaTime, and it is stamped sourceType 2, msgType 1001 and type 1, the values
 * AppChatAct and AdapterAppMsg check to recognise app notices. notice forwards the record to
 * MsgChangeHandler, while noticeToChatRecord returns it, or null if building it throws.
 */
package sun.recover.im.chat.appMsg;

import com.selvino.proto.ImProto;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.subaux.im.login.MsgChangeHandler;
import sun.subaux.oknet.util.LogUtils;

public class AppNoticeHelper {
    public static void notice(ImProto.NOTIFY_MSG pbNotice) {
        try {
            String notice = pbNotice.getJsonMsg();
            ChatRecord record = new ChatRecord();
            record.setSendId(pbNotice.getSenderId());
            record.setReceiId(pbNotice.getRecverId());
            record.setMediaTime(pbNotice.getNotifyType());
            record.setSourceType(2);
            record.setMsgId(pbNotice.getMsgId());
            record.setTime(pbNotice.getTimestamp());
            record.setMsgType(1001);
            record.setType(1);
            record.setMsg(notice);  //json
            LogUtils.d("receiverMsg:" + record.toString());
            // Any exception from the proto getters or from this dispatch is caught and only
            // logged.
            MsgChangeHandler.notifyUpdata(record, true);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("接受应用的通知消息服务器数据:发生错误" + e.getMessage());
        }
    }


    public static ChatRecord noticeToChatRecord(ImProto.NOTIFY_MSG pbNotice) {
        try {
            String notice = pbNotice.getJsonMsg();
            ChatRecord record = new ChatRecord();
            record.setSendId(pbNotice.getSenderId());
            record.setReceiId(pbNotice.getRecverId());
            record.setMediaTime(pbNotice.getNotifyType());
            record.setSourceType(2);
            record.setMsgId(pbNotice.getMsgId());
            record.setTime(pbNotice.getTimestamp());
            record.setMsgType(1001);
            record.setType(1);
            record.setMsg(notice);  //json
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("接受应用的通知消息服务器数据:发生错误" + e.getMessage());
            return null;
        }
    }

}
