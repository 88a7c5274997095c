package sun.recover.utils;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * The running count-downs of read-and-burn messages, one per message id.
 */
public class CountTimerUtil {

    private static final CountTimerUtil INSTANCE = new CountTimerUtil();
    private final Map<String, CountDownTimer> timers = new HashMap<>();

    public static CountTimerUtil me() {
        return INSTANCE;
    }

    /** Starts the message's count-down, replacing one already running for it. */
    public synchronized void excuteCountDownTime(String msgId, CountDownTimer timer) {
        cancelMapTime(msgId);
        timers.put(msgId, timer);
        timer.start();
    }

    public synchronized void cancelMapTime(String msgId) {
        CountDownTimer old = timers.remove(msgId);
        if (old != null) {
            old.cancel();
        }
    }
}
