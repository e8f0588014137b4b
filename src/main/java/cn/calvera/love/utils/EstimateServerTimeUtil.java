/*
 * Keeps one process-wide estimate of the server clock. setT1 records the send time, and setupSpan
 * turns the reply timestamps into an offset from elapsedRealtime, so setT1 must run first for each
 * exchange. The offset is also persisted relative to the wall clock. getEstimatedServerTs returns
 * elapsedRealtime plus the offset, loading the persisted value when no exchange has happened yet
 * in this process.
 */
package cn.calvera.love.utils;

import android.os.SystemClock;
import android.util.Log;

import cn.calvera.love.CYApplication;

/**
 * Estimates the server clock (epoch milliseconds) from the netty register exchange: T1 is the
 * local send time, T2 and T3 the server's receive and send times, T4 the local receive time.
 * T1 and T4 are SystemClock.elapsedRealtime readings, so the estimate is the monotonic clock plus
 * a span, and changes to the device's wall clock do not move it.
 */
public class EstimateServerTimeUtil {

    private static final String TAG = "EstimateServerTimeUtil";

    private static EstimateServerTimeUtil instance;

    /**
     * Must be an elapsedRealtime reading taken when the register request is sent, or the span
     * mixes clocks.
     */
    private long t1;

    /**
     * Server time minus elapsedRealtime; known once an exchange or the stored value sets it.
     */
    private long clockSpan;

    private boolean spanKnown;

    public static EstimateServerTimeUtil getInstance() {
        if (instance == null) {
            synchronized (EstimateServerTimeUtil.class) {
                if (instance == null) {
                    instance = new EstimateServerTimeUtil();
                }
            }
        }
        return instance;
    }

    public void setT1(long t1) {
        this.t1 = t1;
    }

    /**
     * The span is the average of the two one-way offsets, ((T2 - T1) + (T3 - T4)) / 2, which
     * cancels a symmetric network delay. The span between the system clock and the server clock
     * is stored too, since elapsedRealtime restarts at boot, so a later start has an estimate
     * before its own exchange.
     */
    public void setupSpan(long t2, long t3, long t4) {
        // Offset 3990 and delay 15 each way: T1 = 1000, T2 = 5005, T3 = 5015, T4 = 1040 gives
        // (4005 + 3975) / 2 = 3990.
        clockSpan = ((t2 - t1) + (t3 - t4)) / 2;
        spanKnown = true;
        // Stored as server time minus wall-clock time, because elapsedRealtime does not survive a
        // reboot but currentTimeMillis does.
        long sysServerClockSpan = SystemClock.elapsedRealtime() + clockSpan - System.currentTimeMillis();
        PreferenceUtil.getInstance().storeSysServerClockSpan(CYApplication.getInstance(), sysServerClockSpan);
    }

    /**
     * Falls back to the stored span, and to the device clock when none was ever stored.
     */
    public long getEstimatedServerTs() {
        if (!spanKnown) {
            long sysServerClockSpan = PreferenceUtil.getInstance().retrieveSysServerClockSpan(CYApplication.getInstance());
            // -1 marks that nothing was stored; nothing is cached then, so each call checks the
            // store again.
            if (sysServerClockSpan == -1L) {
                Log.w(TAG, "no server clock span yet, using device clock");
                return System.currentTimeMillis();
            }
            // Turns the stored wall-clock span back into an elapsedRealtime span, so later reads
            // ignore wall-clock changes.
            clockSpan = System.currentTimeMillis() + sysServerClockSpan - SystemClock.elapsedRealtime();
            spanKnown = true;
        }
        return SystemClock.elapsedRealtime() + clockSpan;
    }
}
