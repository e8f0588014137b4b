/*
 * Click listener base class that forwards a click to onMergedClick only when more than
 * timeInterval milliseconds (1000 by default) have passed since the last forwarded click. Other
 * clicks go to onFastClick, which just logs unless a subclass overrides it.
 */
package cn.calvera.love.lvs.helper;

import android.util.Log;
import android.view.View;

/**
 * 解决多次重复点击问题
 */
public abstract class MergeFastClickListener implements View.OnClickListener {

    private static final String TAG = "MergeFastClickListener";

    private long mLastClickTime;

    private long timeInterval = 1000L;

    public MergeFastClickListener() {
    }

    public MergeFastClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - mLastClickTime;
        // Example with 1000 ms: a click forwarded at 5000 is followed by one at 5800, a gap of
        // 800, which counts as fast; a click at 6001 is forwarded.
        if (interval > timeInterval) {
            onMergedClick();
            // The timestamp moves only on forwarded clicks, so a burst of fast clicks does not
            // extend the blocked window.
            mLastClickTime = currentTime;
        } else {
            onFastClick();
        }
    }

    protected abstract void onMergedClick();

    protected void onFastClick() {
        Log.w(TAG, "click too fast, ignore");
    }

}
