/*
 * Shared base for the zone screens, built on AppTest's signIn, start, idle and waitUntil.
 * openZoneTab signs in, starts MainActivity into main and taps the zone tab; given a page class,
 * it also waits until that page's post list has items. page then finds a page among
 * PostMainFragment's child fragments, and row scans a post list's laid-out rows by their content
 * text. answer, popupContent and text let tests follow result hand-backs and popup menus.
 * openZoneTab must run before page, because page reads main.
 */
package cn.calvera.love.zone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.zone.fragment.PostMainFragment;

import org.robolectric.RuntimeEnvironment;

/**
 * Base of the zone tests: signs in, opens the main screen's zone tab and finds the rows of its
 * post lists.
 */
public abstract class ZoneTest extends AppTest {

    /**
     * Set by openZoneTab and replaced by tests that recreate the activity; page reads this field,
     * and tests use it as the caller for follow and answer.
     */
    protected MainActivity main;

    /**
     * Signs in as the seed account of the phone, opens the main screen and its zone tab, and waits
     * for the page's list of posts.
     */
    protected <T extends Fragment> T openZoneTab(String phone, Class<T> page) {
        signIn(phone);
        main = start(MainActivity.class);
        main.findViewById(R.id.zoneTab).performClick();
        idle();
        // With no page class it returns right after the tab opens, for tests that wait on another
        // list themselves.
        if (page == null) {
            return null;
        }
        T fragment = page(page);
        RecyclerView posts = fragment.getView().findViewById(R.id.postRecyclerView);
        // Waits on the adapter's item count rather than on child views, because rows only become
        // children once the list has been laid out.
        waitUntil(() -> posts.getAdapter().getItemCount() > 0);
        return fragment;
    }

    protected <T extends Fragment> T page(Class<T> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostMainFragment) {
                // Only PostMainFragment's child fragment manager is searched, so a page hosted
                // anywhere else ends in the AssertionError below.
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return page.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /**
     * The shown row of the post list in the given screen part whose text contains the given words.
     */
    protected static View row(View parent, String words) {
        RecyclerView posts = parent.findViewById(R.id.postRecyclerView);
        // The whole window is first measured and laid out at 720x1280, because RecyclerView only
        // creates row views during layout. Only rows that fit on that screen are scanned, and no
        // match gives null rather than a failure.
        layout(posts.getRootView());
        for (int i = 0; i < posts.getChildCount(); i++) {
            View child = posts.getChildAt(i);
            TextView content = child.findViewById(R.id.contentTextView);
            if (content.getText().toString().contains(words)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Hands the result a finished screen set to the screen that started it.
     */
    protected static void answer(Activity caller, Activity finished) {
        // Robolectric does not deliver results on its own. The finished activity's result code and
        // intent are passed to the caller, matched by the intent that started it, and the looper
        // is idled so the caller reacts.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * The content of the post/comment menu last popped up.
     */
    protected static View popupContent() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup stays recorded after it is dismissed, so isShowing keeps an earlier,
        // closed menu from being read.
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no menu shown");
        }
        return popup.getContentView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
}
