package sun.subaux.im.easysocket;

import sun.socketlib.entity.basemsg.SuperSender;

/**
 * The client heartbeat: the IM_PING frame, sent exactly as given.
 */
public class ClientHeartBeat extends SuperSender {
    private final byte[] frame;

    public ClientHeartBeat(byte[] frame) {
        this.frame = frame;
    }

    @Override
    public byte[] pack() {
        return frame;
    }
}
