package sun.subaux.im.easysocket;

import sun.socketlib.entity.basemsg.SuperCallbackSender;

/**
 * A framed IM message (10-byte head + protobuf body) that waits for an answer under its callback
 * id; the frame goes on the wire exactly as given.
 */
public class CallbackSender extends SuperCallbackSender {
    private final byte[] frame;

    public CallbackSender(byte[] frame) {
        this.frame = frame;
    }

    @Override
    public byte[] pack() {
        return frame;
    }
}
