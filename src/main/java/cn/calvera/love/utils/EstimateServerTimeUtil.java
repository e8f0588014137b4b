package cn.calvera.love.utils;

import android.os.SystemClock;

/**
 * Estimates the socket server's clock from the register round trip: T1 (request sent) and T4
 * (answer received) are local elapsedRealtime readings, T2 (request received) and T3 (answer sent)
 * the server's millisecond timestamps. The offset ((T2 - T1) + (T3 - T4)) / 2 is added to the
 * local monotonic clock, so changes of the device's wall clock do not shift the estimate.
 */
public class EstimateServerTimeUtil {

    private static final EstimateServerTimeUtil instance = new EstimateServerTimeUtil();

    private long t1;
    /**
     * Server time minus elapsedRealtime; null until the first round trip is set up.
     */
    private Long offset;

    private EstimateServerTimeUtil() {}

    public static EstimateServerTimeUtil getInstance() {
        return instance;
    }

    public synchronized void setT1(long t1) {
        this.t1 = t1;
    }

    public synchronized void setupSpan(long t2, long t3, long t4) {
        offset = ((t2 - t1) + (t3 - t4)) / 2;
    }

    /**
     * @return the estimated server time in ms; the device's wall clock until a round trip is known
     */
    public synchronized long getEstimatedServerTs() {
        if (offset == null) {
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() + offset;
    }
}
