package sun.socketlib.connection.heartbeat;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.basemsg.ISender;
import sun.socketlib.utils.LogUtil;

/**
 * Sends the client heartbeat every heartbeat period while connected. Each frame from the server
 * that the listener takes for a server heartbeat resets the count of unanswered heartbeats; when
 * the count reaches the limit, the connection is reported lost.
 */
public class HeartManager {

    public interface HeartbeatListener {
        boolean isServerHeartbeat(OriginReadData originReadData);
    }

    /** What the heartbeat needs from its connection. */
    public interface Link {
        /** Queues the bytes; false when not connected. */
        boolean send(byte[] bytes);

        void onHeartbeatLost();
    }

    private final ScheduledExecutorService scheduler;
    private final Link link;
    private final long period;
    private final int maxLoseTimes;
    private ScheduledFuture<?> task;
    private HeartbeatListener listener;
    private int loseTimes;

    public HeartManager(ScheduledExecutorService scheduler, Link link, long period, int maxLoseTimes) {
        this.scheduler = scheduler;
        this.link = link;
        this.period = period;
        this.maxLoseTimes = maxLoseTimes;
    }

    /** Starts (or restarts) the heartbeat with this message; the first one goes out at once. */
    public synchronized void startHeartbeat(ISender heartbeat, HeartbeatListener listener) {
        stopHeartbeat();
        this.listener = listener;
        loseTimes = 0;
        final byte[] bytes = heartbeat.pack();
        task = scheduler.scheduleWithFixedDelay(() -> beat(bytes), 0, period, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopHeartbeat() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        listener = null;
    }

    /** Every frame from the server passes here. */
    public void onReceive(OriginReadData data) {
        HeartbeatListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null && l.isServerHeartbeat(data)) {
            synchronized (this) {
                loseTimes = 0;
            }
        }
    }

    private void beat(byte[] bytes) {
        boolean lost;
        synchronized (this) {
            if (task == null) return;
            lost = loseTimes >= maxLoseTimes;
        }
        if (lost) {
            LogUtil.e("no server heartbeat after " + maxLoseTimes + " heartbeats: connection lost");
            stopHeartbeat();
            link.onHeartbeatLost();
            return;
        }
        if (link.send(bytes)) {
            synchronized (this) {
                loseTimes++;
            }
        }
    }
}
