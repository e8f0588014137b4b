/*
 * Base class for the host and fans-team tests; it slows RxJava work run off the main thread so app
 * answers arrive later, as they do on a device. Before each test every scheduled task is wrapped
 * so that it sleeps 40 ms when not on the main looper; after the test the hooks are reset. frame
 * runs one 16 ms frame of the main looper, clickItem lays a list out and taps one of its rows, and
 * dialogView finds a dialog fragment's view by its tag.
 */
package cn.calvera.love.lvs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the hosting and fans-team job tests. Answers of the stand-ins come back as slowly as a
 * network answers a device, after the screen's next frame, so a dialog that loads its list is on
 * screen when its list arrives; a test draws that frame with {@link #frame()}.
 */
public abstract class HostScreens extends AppTest {

    @Before
    public void slowNetwork() {
        // Clearing any hook left by an earlier test first keeps tasks from being wrapped twice.
        RxJavaPlugins.reset();
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            // Tasks on the main looper run at once, so only background work, such as network
            // calls, is held back.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    // 40 ms is longer than the 16 ms frame, so a dialog has drawn before its list
                    // arrives.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so that the caller can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
            }
            task.run();
        });
    }

    @After
    public void resetSchedulers() {
        // Resetting drops the sleeping handler, so other test classes run with the default
        // schedulers.
        RxJavaPlugins.reset();
    }

    /** Draws the next frame, as a device does right after a dialog is shown. */
    protected static void frame() {
        // Only main-looper tasks due within 16 ms are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Lays the list out and taps its row at the position. */
    protected static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The holder exists only if the row lies within the 1280-pixel layout; no scrolling is
        // done here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static View dialogView(FragmentActivity activity, String tag) {
        // The tag has to be the one the dialog was shown with, otherwise the cast gets null.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }
}
