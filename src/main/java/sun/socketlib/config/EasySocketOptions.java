package sun.socketlib.config;

import sun.socketlib.entity.SocketAddress;

/**
 * Settings of a connection. Frames are always the IM framing: a 10-byte header whose bytes 6..7
 * hold the body length (little-endian, unsigned), then the body.
 */
public class EasySocketOptions {
    /** How long a connect attempt may take. */
    public static final int CONNECT_TIMEOUT_MS = 5000;
    /** After this many heartbeats in a row with no server heartbeat, the connection counts as lost. */
    public static final int MAX_HEARTBEAT_LOSE_TIMES = 5;
    /** Reconnect delays grow from the first to the last value, doubling after each failed attempt. */
    public static final long RECONNECT_FIRST_DELAY_MS = 1000;
    public static final long RECONNECT_MAX_DELAY_MS = 30000;

    private final SocketAddress socketAddress;
    private final CallbakcIdKeyFactory callbackIdKeyFactory;
    private final long heartbeatFreq;
    private final long requestTimeout;

    private EasySocketOptions(Builder builder) {
        socketAddress = builder.socketAddress;
        callbackIdKeyFactory = builder.callbackIdKeyFactory;
        heartbeatFreq = builder.heartbeatFreq;
        requestTimeout = builder.requestTimeout;
    }

    public SocketAddress getSocketAddress() {
        return socketAddress;
    }

    public CallbakcIdKeyFactory getCallbackIdKeyFactory() {
        return callbackIdKeyFactory;
    }

    /** Milliseconds between two client heartbeats. */
    public long getHeartbeatFreq() {
        return heartbeatFreq;
    }

    /** Milliseconds a callback waits for its answer. */
    public long getRequestTimeout() {
        return requestTimeout;
    }

    public static class Builder {
        private SocketAddress socketAddress;
        private CallbakcIdKeyFactory callbackIdKeyFactory;
        private long heartbeatFreq = 5000;
        private long requestTimeout = 10000;

        public Builder setSocketAddress(SocketAddress socketAddress) {
            this.socketAddress = socketAddress;
            return this;
        }

        public Builder setCallbackIdKeyFactory(CallbakcIdKeyFactory callbackIdKeyFactory) {
            this.callbackIdKeyFactory = callbackIdKeyFactory;
            return this;
        }

        public Builder setHeartbeatFreq(long heartbeatFreq) {
            this.heartbeatFreq = heartbeatFreq;
            return this;
        }

        public Builder setRequestTimeout(long requestTimeout) {
            this.requestTimeout = requestTimeout;
            return this;
        }

        public EasySocketOptions build() {
            if (socketAddress == null) throw new IllegalStateException("no socket address");
            return new EasySocketOptions(this);
        }
    }
}
