/*
 * Implements the connection manager used by EasySocket. connect, disconnect, destroy and lost
 * change shared state under the object's lock, and the connect thread, each Session's reader and
 * writer, and the scheduler's tasks read that state back. A generation counter is raised by every
 * connect, disconnect, destroy and loss, so work started for an older attempt sees that it is
 * stale and stops; this keeps a late connect result or reconnect timer from reviving a connection
 * closed since. Outgoing bytes go through write onto the current Session's queue, and incoming
 * frames come back through the reader's FrameDecoder into dispatch. Callback messages wait in
 * heldSenders until onCallBack moves their callback into pending with a timeout; dispatch,
 * timeOut, takePending and destroy each remove a pending entry under the lock, and only the one
 * that removes it reports to the callback.
 */
package sun.socketlib.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sun.socketlib.callback.SuperCallBack;
import sun.socketlib.config.CallbakcIdKeyFactory;
import sun.socketlib.config.EasySocketOptions;
import sun.socketlib.connection.heartbeat.HeartManager;
import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.SocketAddress;
import sun.socketlib.entity.basemsg.SuperCallbackSender;
import sun.socketlib.entity.exception.RequestTimeOutException;
import sun.socketlib.interfaces.conn.IConnectionManager;
import sun.socketlib.interfaces.conn.ISocketActionListener;
import sun.socketlib.utils.LogUtil;

/**
 * One TCP connection to the options' address, with its own threads: a connect thread per
 * attempt, a reader and a writer per open socket, and a scheduler for heartbeats, request
 * timeouts and reconnects (all daemon threads).
 *
 * <p>Each frame read goes, in this order, to the heartbeat, to the pending callback it answers
 * and to every subscribed listener. The callback it answers is the one whose id the options'
 * CallbakcIdKeyFactory gives when the frame arrives (the app sets it to the id of the message it
 * sent last); a callback that gets no answer within the request timeout gets a
 * RequestTimeOutException.
 *
 * <p>A failed connect attempt, a socket closed by the server, a read or write error and a lost
 * heartbeat all lead to reconnect attempts, after 1 s, then 2 s, 4 s and so on up to 30 s, until
 * one succeeds or disconnect(false) or destroy() is called.
 */
public class SocketConnection implements IConnectionManager {

    private final EasySocketOptions options;
    private final SocketAddress address;
    /**
     * Copy-on-write because listeners are iterated without the lock on the connect, reader and
     * scheduler threads while subscribe or destroy may change the list.
     */
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One thread runs heartbeats, request timeouts and reconnect timers in turn; destroy shuts it
     * down.
     */
    private final ScheduledExecutorService scheduler;
    /**
     * Heartbeats are sent through write, so they are silently dropped (send returns false) while
     * there is no session.
     */
    private final HeartManager heartManager;

    // guarded by this
    private int status = STATUS_DISCONNECT;
    /**
     * The value a task captured is compared with this to tell whether its attempt is still the
     * current one.
     */
    private int generation;
    /**
     * The open session, or null; lost compares by identity, so only the current session can
     * trigger a reconnect.
     */
    private Session session;
    private boolean destroyed;
    private ScheduledFuture<?> reconnectTask;
    /**
     * Reset to the first delay after each successful connect.
     */
    private long nextReconnectDelay = EasySocketOptions.RECONNECT_FIRST_DELAY_MS;
    /**
     * Keyed by callback id; holding a second message with the same id replaces the first.
     */
    private final Map<String, SuperCallbackSender> heldSenders = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();

    /**
     * The timeout future is set after the entry is put, inside the same locked block, so every
     * other reader of the entry, all of which also take the lock, sees it.
     */
    private static final class Pending {
        final SuperCallBack<?> callBack;
        ScheduledFuture<?> timeout;

        Pending(SuperCallBack<?> callBack) {
            this.callBack = callBack;
        }
    }

    public SocketConnection(EasySocketOptions options) {
        this.options = options;
        this.address = options.getSocketAddress();
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "EasySocket-scheduler " + address));
        this.heartManager = new HeartManager(scheduler, new HeartManager.Link() {
            @Override
            public boolean send(byte[] bytes) {
                return write(bytes);
            }

            @Override
            public void onHeartbeatLost() {
                // The session is read under the lock but lost is called outside it; lost checks
                // again that this session is still current.
                Session s;
                synchronized (SocketConnection.this) {
                    s = session;
                }
                if (s != null) lost(s, new IOException("heartbeat lost"));
            }
        }, options.getHeartbeatFreq(), EasySocketOptions.MAX_HEARTBEAT_LOSE_TIMES);
    }

    /**
     * Daemon threads do not keep the process alive on their own.
     */
    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public SocketAddress getAddress() {
        return address;
    }

    public HeartManager getHeartManager() {
        return heartManager;
    }

    @Override
    public synchronized int getConnectionStatus() {
        return status;
    }

    public void subscribeSocketAction(ISocketActionListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    // ---- connecting ----

    /** Opens the connection unless it is open or opening. */
    public synchronized void connect() {
        // A destroyed connection cannot be reused; EasySocket.createConnection builds a new one.
        if (destroyed) throw new IllegalStateException("connection destroyed");
        if (status == STATUS_CONNECTED || status == STATUS_CONNECTING) return;
        // Cancels the timer so a manual connect is not followed by a second, timer-driven attempt.
        cancelReconnect();
        status = STATUS_CONNECTING;
        final int gen = ++generation;
        daemon(() -> open(gen), "EasySocket-connect " + address).start();
    }

    /**
     * Runs on its own thread because socket.connect blocks for up to CONNECT_TIMEOUT_MS.
     */
    private void open(int gen) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address.getIp(), address.getPort()), EasySocketOptions.CONNECT_TIMEOUT_MS);
            socket.setTcpNoDelay(true);
        } catch (IOException | RuntimeException e) {
            closeQuietly(socket);
            synchronized (this) {
                // A disconnect, destroy or newer connect happened during the attempt, so the
                // failure is neither reported nor retried.
                if (gen != generation) return;
                status = STATUS_DISCONNECT;
            }
            LogUtil.e("connect to " + address + " failed: " + e);
            // Listeners run outside the lock, and each one's exception is logged so the others are
            // still notified.
            for (ISocketActionListener l : listeners) {
                try {
                    l.onSocketConnFail(address, true);
                } catch (RuntimeException le) {
                    LogUtil.e(le);
                }
            }
            scheduleReconnect(gen);
            return;
        }
        Session s;
        synchronized (this) {
            // Checked again because the state may have changed during the blocking connect; the
            // unused socket is closed.
            if (gen != generation || destroyed) {
                closeQuietly(socket);
                return;
            }
            s = new Session(socket);
            session = s;
            status = STATUS_CONNECTED;
            nextReconnectDelay = EasySocketOptions.RECONNECT_FIRST_DELAY_MS;
        }
        LogUtil.d("connected to " + address);
        s.writer.start();
        for (ISocketActionListener l : listeners) {
            try {
                l.onSocketConnSuccess(address);
            } catch (RuntimeException le) {
                LogUtil.e(le);
            }
        }
        // The reader starts last, so no frame is dispatched before the onSocketConnSuccess
        // handlers have run.
        s.reader.start();
    }

    /**
     * Delays double per failure and are capped: 1000, 2000, 4000, 8000, 16000, then min(32000,
     * 30000) = 30000 ms from then on.
     */
    private synchronized void scheduleReconnect(int gen) {
        if (destroyed || gen != generation) return;
        long delay = nextReconnectDelay;
        nextReconnectDelay = Math.min(nextReconnectDelay * 2, EasySocketOptions.RECONNECT_MAX_DELAY_MS);
        cancelReconnect();
        reconnectTask = scheduler.schedule(() -> {
            synchronized (SocketConnection.this) {
                // Checked again when the timer fires, since a connect, disconnect or destroy may
                // have happened after scheduling.
                if (destroyed || gen != generation || status != STATUS_DISCONNECT) return;
            }
            LogUtil.d("reconnecting to " + address);
            connect();
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Called only while the lock is held; cancel(false) does not stop a timer already running, but
     * that timer's generation check does.
     */
    private void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel(false);
            reconnectTask = null;
        }
    }

    /** Closes the connection; with isNeedReconnect it is opened again at once. */
    public void disconnect(boolean isNeedReconnect) {
        Session s;
        synchronized (this) {
            if (destroyed) return;
            cancelReconnect();
            // Raising the generation makes an in-flight open and any scheduled reconnect of the
            // old attempt stand down.
            generation++;
            s = session;
            session = null;
            // DISCONNECTING covers only the time it takes to close the old session below.
            status = s != null ? STATUS_DISCONNECTING : STATUS_DISCONNECT;
        }
        heartManager.stopHeartbeat();
        if (s != null) {
            s.close();
            synchronized (this) {
                status = STATUS_DISCONNECT;
            }
            fireDisconnect(isNeedReconnect);
        }
        // Reconnecting here goes through connect, which starts a fresh generation without waiting
        // for the backoff delay.
        if (isNeedReconnect) connect();
    }

    /** Closes the connection for good: no reconnects, no listeners, pending callbacks fail. */
    public void destroy() {
        Session s;
        Map<String, Pending> failed;
        synchronized (this) {
            if (destroyed) return;
            destroyed = true;
            cancelReconnect();
            generation++;
            s = session;
            session = null;
            status = STATUS_DISCONNECT;
            // Copied so the callbacks can be failed outside the lock.
            failed = new HashMap<>(pending);
            pending.clear();
            heldSenders.clear();
        }
        heartManager.stopHeartbeat();
        if (s != null) {
            s.close();
            fireDisconnect(false);
        }
        // Cleared only after the final disconnect event has reached the listeners.
        listeners.clear();
        for (Pending p : failed.values()) {
            if (p.timeout != null) p.timeout.cancel(false);
            deliverError(p.callBack, new IOException("connection destroyed"));
        }
        // Stops heartbeats, pending timeouts and reconnect timers; shutdownNow interrupts any task
        // running at the time.
        scheduler.shutdownNow();
    }

    /** The session ended by itself (closed by the server, an I/O error, no heartbeat). */
    private void lost(Session s, Exception cause) {
        int gen;
        synchronized (this) {
            // The reader, the writer and the heartbeat may all report the same session; only the
            // first report acts, and a session already dropped by disconnect is ignored.
            if (session != s) return;
            session = null;
            gen = ++generation;
            status = STATUS_DISCONNECT;
        }
        LogUtil.e("connection to " + address + " lost: " + cause);
        heartManager.stopHeartbeat();
        s.close();
        fireDisconnect(true);
        scheduleReconnect(gen);
    }

    private void fireDisconnect(boolean isNeedReconnect) {
        for (ISocketActionListener l : listeners) {
            try {
                l.onSocketDisconnect(address, isNeedReconnect);
            } catch (RuntimeException e) {
                LogUtil.e(e);
            }
        }
    }

    // ---- sending ----

    /** Queues the bytes on the open socket; false when there is none. */
    public boolean write(byte[] bytes) {
        Session s;
        synchronized (this) {
            s = session;
        }
        // The queue is thread-safe, so bytes are added outside the lock; the writer sends them in
        // order.
        if (s == null || bytes == null) return false;
        s.queue.add(bytes);
        return true;
    }

    /** Queues the bytes; throws IllegalStateException when the connection is not open. */
    public void upBytes(byte[] bytes) {
        if (!write(bytes)) throw new IllegalStateException("not connected to " + address);
    }

    /** Holds the message until its callback is registered with onCallBack, which sends it. */
    public synchronized void upCallbackMessage(SuperCallbackSender sender) {
        // Nothing is sent here; onCallBack looks the message up by the same callback id.
        heldSenders.put(sender.getCallbackId(), sender);
    }

    @Override
    public void onCallBack(SuperCallBack<?> callBack) {
        String id = callBack.getCallbackId();
        SuperCallbackSender sender;
        Pending p = new Pending(callBack);
        synchronized (this) {
            // The held message is removed even when the connection is destroyed, so it is not
            // kept.
            sender = heldSenders.remove(id);
            if (destroyed) {
                p = null;
            } else {
                // Registering a second callback with the same id replaces the first; the replaced
                // one never gets an answer or an error.
                Pending old = pending.put(id, p);
                if (old != null && old.timeout != null) old.timeout.cancel(false);
                p.timeout = scheduler.schedule(() -> timeOut(id), options.getRequestTimeout(), TimeUnit.MILLISECONDS);
            }
        }
        if (p == null) {
            deliverError(callBack, new IOException("connection destroyed"));
            return;
        }
        // onStart runs before the message is queued.
        callBack.onStart();
        // With no held message nothing is sent; the callback just waits for an answer with its id
        // or for the timeout.
        if (sender != null && !write(sender.pack())) {
            // The not-connected error is reported only if no answer or timeout has already claimed
            // the entry.
            if (takePending(id, p)) deliverError(callBack, new IOException("not connected to " + address));
        }
    }

    private synchronized boolean takePending(String id, Pending p) {
        if (pending.get(id) != p) return false;
        pending.remove(id);
        if (p.timeout != null) p.timeout.cancel(false);
        return true;
    }

    private void timeOut(String id) {
        Pending p;
        synchronized (this) {
            p = pending.remove(id);
        }
        if (p != null) {
            deliverError(p.callBack, new RequestTimeOutException("no answer to " + id + " within " + options.getRequestTimeout() + " ms"));
        }
    }

    private static void deliverError(SuperCallBack<?> callBack, Exception e) {
        // A cancelled callback gets no error at all.
        if (callBack.isCancelled()) return;
        try {
            callBack.onError(e);
        } catch (RuntimeException re) {
            LogUtil.e(re);
        }
    }

    // ---- receiving ----

    private void dispatch(OriginReadData frame) {
        // The heartbeat sees every frame first, so any incoming frame can count toward keeping the
        // connection alive.
        heartManager.onReceive(frame);

        CallbakcIdKeyFactory factory = options.getCallbackIdKeyFactory();
        // The id is asked for at the moment the frame arrives, so it reflects the app's state at
        // that time rather than the frame's content.
        String id = factory == null ? null : factory.getCallbackIdKey();
        if (id != null) {
            Pending p;
            synchronized (this) {
                p = pending.remove(id);
                if (p != null && p.timeout != null) p.timeout.cancel(false);
            }
            if (p != null && !p.callBack.isCancelled()) {
                try {
                    p.callBack.onSuccess(frame);
                } catch (RuntimeException e) {
                    LogUtil.e(e);
                }
            }
        }

        // Listeners get every frame, including answers already handed to a callback and
        // heartbeats.
        for (ISocketActionListener l : listeners) {
            try {
                l.onSocketResponse(address, frame);
            } catch (RuntimeException e) {
                LogUtil.e(e);
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** One open socket with its reader and writer. */
    private final class Session {
        final Socket socket;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        final Thread reader;
        final Thread writer;
        volatile boolean closed;

        Session(Socket socket) {
            this.socket = socket;
            reader = daemon(this::read, "EasySocket-reader " + address);
            writer = daemon(this::write, "EasySocket-writer " + address);
        }

        private void read() {
            // One decoder per session, so partial frame bytes from an old socket never mix with a
            // new one.
            FrameDecoder decoder = new FrameDecoder();
            byte[] buf = new byte[8192];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(buf)) != -1) {
                    for (OriginReadData frame : decoder.feed(buf, 0, n)) {
                        // Checked for each frame, so frames already decoded are not dispatched
                        // once the session has been closed.
                        if (closed) return;
                        dispatch(frame);
                    }
                }
                // A read of -1 means the server closed its end.
                if (!closed) lost(this, new IOException("closed by the server"));
            } catch (IOException e) {
                if (!closed) lost(this, e);
            }
        }

        private void write() {
            try {
                OutputStream out = socket.getOutputStream();
                while (!closed) {
                    // Blocks until bytes are queued; close interrupts this thread to wake it.
                    byte[] bytes = queue.take();
                    out.write(bytes);
                    out.flush();
                }
            } catch (InterruptedException e) {
                // closed
            } catch (IOException e) {
                if (!closed) lost(this, e);
            }
        }

        void close() {
            // Set before the socket is closed, so the reader's and writer's resulting exceptions
            // are taken as a deliberate close, not a lost connection.
            closed = true;
            closeQuietly(socket);
            writer.interrupt();
        }
    }
}
