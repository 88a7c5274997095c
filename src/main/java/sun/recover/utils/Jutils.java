package sun.recover.utils;

public class Jutils {

    private static long lastClick;

    /**
     * True when the click may go ahead, false for a repeat within the given milliseconds.
     */
    public static synchronized boolean repetionClick(long millis) {
        long now = System.currentTimeMillis();
        if (now - lastClick < millis) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
