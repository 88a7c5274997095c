package sun.socketlib.interfaces.conn;

import sun.socketlib.callback.SuperCallBack;

/**
 * One connection to the server.
 */
public interface IConnectionManager {
    int STATUS_DISCONNECT = 0;
    int STATUS_CONNECTING = 1;
    int STATUS_CONNECTED = 2;
    int STATUS_DISCONNECTING = 3;

    /** One of the STATUS_ values. */
    int getConnectionStatus();

    /**
     * Registers the callback for the callback message with the same id (handed to
     * EasySocket.upCallbackMessage just before) and sends that message. The callback then gets
     * the answer, or an error when the message can't be sent or no answer comes within the
     * request timeout.
     */
    void onCallBack(SuperCallBack<?> callBack);
}
