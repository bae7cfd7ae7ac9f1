/*
 * A lazily created singleton: now() returns device wall-clock time, and setServerTime stores the
 * difference between uptime and a supplied server time.
 */
package app.tracking;

import android.os.SystemClock;

public class ServerClock {

    private static ServerClock instance;
    private long offsetMillis;

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        if (instance == null) {
            synchronized (ServerClock.class) {
                if (instance == null) {
                    instance = new ServerClock();
                }
            }
        }
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public void setServerTime(long serverTimeMillis) {
        // For example, uptime 5,000 ms and a server time of 3,000 ms store an offset of 2,000.
        offsetMillis = SystemClock.uptimeMillis() - serverTimeMillis;
    }

}
