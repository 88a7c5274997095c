package sun.socketlib;

import sun.socketlib.config.EasySocketOptions;
import sun.socketlib.connection.SocketConnection;
import sun.socketlib.connection.heartbeat.HeartManager;
import sun.socketlib.entity.basemsg.ISender;
import sun.socketlib.entity.basemsg.SuperCallbackSender;
import sun.socketlib.interfaces.conn.IConnectionManager;
import sun.socketlib.interfaces.conn.ISocketActionListener;

/**
 * The app's one socket connection: set the options, create the connection, subscribe listeners,
 * connect, then send bytes, messages and callback messages over it.
 */
public class EasySocket {
    private static volatile EasySocket singleton;

    private EasySocketOptions options;
    private SocketConnection connection;

    public static EasySocket getInstance() {
        if (singleton == null) {
            synchronized (EasySocket.class) {
                if (singleton == null) singleton = new EasySocket();
            }
        }
        return singleton;
    }

    private EasySocket() {
    }

    public synchronized EasySocket options(EasySocketOptions options) {
        this.options = options;
        return this;
    }

    public synchronized EasySocketOptions getOptionSet() {
        return options;
    }

    /** Creates the connection from the options (not yet connected), destroying the one before. */
    public synchronized IConnectionManager createConnection() {
        if (options == null) throw new IllegalStateException("no options: call options() first");
        if (connection != null) connection.destroy();
        connection = new SocketConnection(options);
        return connection;
    }

    /** The connection, or null before createConnection and after destroyConnection. */
    public synchronized IConnectionManager getConnect() {
        return connection;
    }

    public synchronized void destroyConnection() {
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
    }

    public EasySocket subscribeSocketAction(ISocketActionListener listener) {
        requireConnection().subscribeSocketAction(listener);
        return this;
    }

    public EasySocket connect() {
        requireConnection().connect();
        return this;
    }

    /** Closes the connection; with isNeedReconnect it is opened again at once. */
    public EasySocket disconnect(boolean isNeedReconnect) {
        requireConnection().disconnect(isNeedReconnect);
        return this;
    }

    /** Sends the bytes as they are; throws when there is no open connection. */
    public IConnectionManager upBytes(byte[] bytes) {
        SocketConnection c = requireConnection();
        c.upBytes(bytes);
        return c;
    }

    public IConnectionManager upObject(ISender sender) {
        return upBytes(sender.pack());
    }

    /**
     * Holds a message that waits for an answer; it is sent when its callback is registered with
     * onCallBack on the returned connection. Null when there is no connection.
     */
    public IConnectionManager upCallbackMessage(SuperCallbackSender sender) {
        SocketConnection c;
        synchronized (this) {
            c = connection;
        }
        if (c == null) return null;
        c.upCallbackMessage(sender);
        return c;
    }

    public void startHeartBeat(ISender heartbeat, HeartManager.HeartbeatListener listener) {
        requireConnection().getHeartManager().startHeartbeat(heartbeat, listener);
    }

    private synchronized SocketConnection requireConnection() {
        if (connection == null) throw new IllegalStateException("no connection: call createConnection() first");
        return connection;
    }
}
