/*
 * Sends tracker events for IM messages: each public method picks an action name and builds a JSON
 * text of timestamp, message id, sender and receiver. trackerMsgCom then wraps action and value in
 * a TrackBaseEntity and sends it.
 */
package sun.recover.utils;

import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;

/**
 * Message events for the tracker: sent, received and acknowledged messages and other IM events.
 */
public class MsgTrackerUtils {

    public static void trackerMsgCom(String action, String value) {
        TrackBaseEntity entity = new TrackBaseEntity();
        entity.setAction(action);
        entity.setCusValue(value);
        TrackerUtils.sendEvent(entity);
    }

    /**
     * Built by concatenation, with only msgId quoted: (5, "a1", 7, 9) gives
     * {"timestamp":5,"msgId":"a1","sender":7,"receiver":9}.
     */
    private static String msgValue(long timestamp, String msgId, long sender, long receiver) {
        return "{\"timestamp\":" + timestamp + ",\"msgId\":\"" + msgId + "\",\"sender\":" + sender
                + ",\"receiver\":" + receiver + "}";
    }

    public static void trackerSendMsg(long timestamp, String msgId, long sender, long receiver) {
        trackerMsgCom("Im_Send_Msg", msgValue(timestamp, msgId, sender, receiver));
    }

    /**
     * Team messages get their own action name; the value has the same shape.
     */
    public static void trackerReceiveMsg(long timestamp, String msgId, long sender, long receiver, boolean isTeam) {
        trackerMsgCom(isTeam ? "Im_Receive_Team_Msg" : "Im_Receive_Msg", msgValue(timestamp, msgId, sender, receiver));
    }

    public static void trackerReceiveAckMsg(long timestamp, String msgId, long sender, long receiver) {
        trackerMsgCom("Im_Receive_Ack", msgValue(timestamp, msgId, sender, receiver));
    }

    public static void trackerSendAckMsg(long timestamp, String msgId, long sender, long receiver) {
        trackerMsgCom("Im_Send_Ack", msgValue(timestamp, msgId, sender, receiver));
    }
}
