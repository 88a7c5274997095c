/*
 * Builds acknowledgement frames for received team, personal and notification messages and writes
 * them to the IM socket. Each typed overload copies the message id, sender, receiver or team, and
 * timestamp into the matching ACK protobuf. It serializes that ACK, hands the bytes and a command
 * code to the byte-level sendAck, and then records the ack with MsgTrackerUtils. The byte-level
 * overload prepends the header from ImHead and sends the frame with no response listener.
 */
package sun.subaux.im.login;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;

import sun.recover.utils.MsgTrackerUtils;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;

public class ServerAckMsg {

    /** 发送群聊消息回执 */
    public static void sendAck(ImProto.TEAM_MSG msg) {
        ImProto.TEAM_MSG_ACK teamMsgAck = ImProto.TEAM_MSG_ACK.newBuilder().setMsgId(msg.getMsgId())
                .setTeamId(msg.getTeamId())
                .setSenderId(msg.getSenderId())
                .setTimestamp(msg.getTimestamp())
                .build();
        // Team message acks go out on command code 502, and personal acks below use 501.
        sendAck(teamMsgAck.toByteArray(), (short) 502);
        MsgTrackerUtils.trackerSendAckMsg(msg.getTimestamp(), msg.getMsgId(), msg.getSenderId(), msg.getTeamId());
    }

    /** 发送单聊消息回执 */
    public static void sendAck(ImProto.PERSONAGE_MSG msg) {
        ImProto.PERSONAGE_MSG_ACK msgAck = ImProto.PERSONAGE_MSG_ACK.newBuilder().setMsgId(msg.getMsgId())
                .setRecverId(msg.getRecverId())
                .setSenderId(msg.getSenderId())
                .setTimestamp(msg.getTimestamp())
                .build();
        sendAck(msgAck.toByteArray(), (short) 501);
        MsgTrackerUtils.trackerSendAckMsg(msgAck.getTimestamp(), msgAck.getMsgId(), msgAck.getSenderId(), msgAck.getRecverId());
    }

    /** 回执通知消息 */
    public static void sendAck(ImProto.NOTIFY_MSG msg, boolean isTeam) {
        ImProto.NOTIFY_MSG_ACK notifyMsgAck = ImProto.NOTIFY_MSG_ACK.newBuilder()
                .setMsgId(msg.getMsgId())
                .setRecverId(msg.getRecverId())
                .setSenderId(msg.getSenderId())
                .setTimestamp(msg.getTimestamp())
                .build();
        // The command code comes from ImCmd, so team and personal notifications are acked on
        // different commands.
        if (isTeam) {
            sendAck(notifyMsgAck.toByteArray(), (short) ImCmd.IM_MSG_CMD.IM_NOTIFY_TEAM_MSG_ACK.getNumber());
        } else {
            sendAck(notifyMsgAck.toByteArray(), (short) ImCmd.IM_MSG_CMD.IM_NOTIFY_PERSONAGE_MSG_ACK.getNumber());
        }
        MsgTrackerUtils.trackerSendAckMsg(notifyMsgAck.getTimestamp(), notifyMsgAck.getMsgId(),
                notifyMsgAck.getSenderId(), notifyMsgAck.getRecverId());
    }

    /**
     * Synchronized on the class, so concurrent acks build and submit their frames one at a time; a
     * null body or a null header makes the call return without sending.
     */
    public static synchronized void sendAck(byte[] msg, short msgCmd) {
        if (msg == null) return;
        byte[] head = ImHead.getHeadMessageBytes(msgCmd, (short) msg.length);
        if (head == null) return;

        // The frame places the header at offset 0 and the body at fixed offset 10, so a 20-byte
        // body gives a 30-byte frame; the body length is cast to short, so it must fit in 32767
        // bytes.
        byte[] data = new byte[msg.length + 10];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(msg, 0, data, 10, msg.length);
        SocketHelper.getInstance().sendBytes(data, null);
    }
}
