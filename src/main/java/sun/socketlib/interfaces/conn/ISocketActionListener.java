package sun.socketlib.interfaces.conn;

import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.SocketAddress;

/**
 * Events of one connection, called on the connection's own threads (never on the main thread).
 */
public interface ISocketActionListener {
    void onSocketConnSuccess(SocketAddress socketAddress);

    /** A connect attempt failed; isNeedReconnect tells whether another attempt is scheduled. */
    void onSocketConnFail(SocketAddress socketAddress, Boolean isNeedReconnect);

    /** An open connection closed; isNeedReconnect tells whether it is being opened again. */
    void onSocketDisconnect(SocketAddress socketAddress, Boolean isNeedReconnect);

    /** One whole frame from the server, in arrival order. */
    void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData);
}
