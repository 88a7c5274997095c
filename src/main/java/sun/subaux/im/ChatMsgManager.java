package sun.subaux.im;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;

import sun.subaux.im.msg.ImHead;
import sun.subaux.oknet.util.LogUtils;

/**
 * Sends the IM test screen's one-to-one messages over the raw socket of UdpClientSocket, framed
 * as the live protocol frames a PERSONAGE_MSG: the 10-byte head (ImHead) then the protobuf body,
 * whose msg holds the Text_MSG with the text.
 */
public class ChatMsgManager {
    private static final String TAG = "ChatMsgManager";

    public static void sendMessage(ImUserChatMsg chatMsg) {
        ImCmd.IM_MSG_TYPE type = ImCmd.IM_MSG_TYPE.forNumber(chatMsg.getType());
        if (type == null) {
            type = ImCmd.IM_MSG_TYPE.TEXT_MSG;
        }
        ImProto.Text_MSG text = ImProto.Text_MSG.newBuilder()
                .setContext(chatMsg.getMsg() == null ? "" : chatMsg.getMsg())
                .build();
        byte[] body = ImProto.PERSONAGE_MSG.newBuilder()
                .setMsgId(chatMsg.getMsgId() == null ? TimeUtils.getCurrentTimeAndRandom() : chatMsg.getMsgId())
                .setMsgType(type)
                .setMsg(text.toByteString())
                .setSenderId(chatMsg.getFromId())
                .setRecverId(chatMsg.getToId())
                .setTimestamp(System.currentTimeMillis())
                .build()
                .toByteArray();
        byte[] head = ImHead.getHeadMessageBytes((short) ImCmd.IM_MSG_CMD.IM_PERSONAGE_MSG.getNumber(), (short) body.length);
        LogUtils.e(TAG, "sendMessage:" + chatMsg);
        UdpClientSocket.getInstance().send(head, body);
    }
}
