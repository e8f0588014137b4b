/*
 * Gives each view its own touch listener, which keeps a lastClickMillis and a swallowing flag and
 * decides on ACTION_DOWN whether the whole gesture is consumed. Returning true keeps every event
 * of that gesture from the view's own onTouchEvent, which is where a click is produced.
 */
package cn.calvera.love.widgets;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Guards a view against repeated taps: a tap within a second of the last accepted one is
 * swallowed whole, so its click listener (set before or after) does not run twice.
 */
public class ClickFilter {

    private static final long MIN_CLICK_INTERVAL_MILLIS = 1000;

    @SuppressLint("ClickableViewAccessibility")
    public static void setFilter(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private long lastClickMillis;
            private boolean swallowing;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The first tap always passes, because lastClickMillis starts at 0. The
                        // interval is measured with elapsedRealtime, so changes to the wall clock
                        // do not affect it.
                        swallowing = lastClickMillis > 0
                                && SystemClock.elapsedRealtime() - lastClickMillis < MIN_CLICK_INTERVAL_MILLIS;
                        return swallowing;
                    case MotionEvent.ACTION_UP:
                        if (swallowing) {
                            return true;
                        }
                        // Only an accepted release restarts the one-second wait, so taps swallowed
                        // during the wait do not extend it.
                        lastClickMillis = SystemClock.elapsedRealtime();
                        return false;
                    default:
                        return swallowing;
                }
            }
        });
    }
}
