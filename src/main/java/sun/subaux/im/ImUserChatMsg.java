package sun.subaux.im;

/**
 * A one-to-one chat message as the IM test screen fills it in: its id, sender and recipient
 * account ids, the content type (an ImCmd.IM_MSG_TYPE number, 0 = text) and the text.
 */
public class ImUserChatMsg {
    private String msgId;
    private int fromId;
    private int toId;
    private byte type;
    private String msg;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ImUserChatMsg{msgId='" + msgId + "', fromId=" + fromId + ", toId=" + toId
                + ", type=" + type + ", msg='" + msg + "'}";
    }
}
