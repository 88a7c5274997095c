package sun.socketlib.entity.basemsg;

/**
 * A message that waits for an answer: the callback registered under the same callback id gets
 * the answer, or an error when none comes in time (see IConnectionManager.onCallBack).
 */
public abstract class SuperCallbackSender extends SuperSender {
    private String callbackId;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
