package sun.socketlib.entity.basemsg;

/**
 * Base of the app's messages: a message id and a sender tag, which only label the message in
 * logs; the bytes sent are pack()'s alone.
 */
public abstract class SuperSender implements ISender {
    private String msgId;
    private String from;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{msgId=" + msgId + ", from=" + from + "}";
    }
}
