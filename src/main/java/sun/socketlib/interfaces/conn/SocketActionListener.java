/*
 * Gives the four connection events empty bodies, so a subclass overrides only the events it needs
 * and the rest do nothing.
 */
package sun.socketlib.interfaces.conn;

import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.SocketAddress;

/**
 * An ISocketActionListener that ignores every event; override the ones wanted.
 */
public abstract class SocketActionListener implements ISocketActionListener {
    @Override
    public void onSocketConnSuccess(SocketAddress socketAddress) {
    }

    @Override
    public void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect) {
    }

    @Override
    public void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect) {
    }

    /**
     * The default drops every frame, so a subclass that does not override this never sees server
     * data.
     */
    @Override
    public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
    }
}
