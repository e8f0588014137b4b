/*
 * Exercises the people-nearby screen, which is reached from the first row of the message list.
 * open signs in, starts MainActivity, finds the chat panel and its message list fragment, and lays
 * the list out by hand at 720 by 1280 so that RecyclerView creates rows. One test opens a profile
 * from an avatar. The other checks geometry: at its largest scale each pulsing ring must be
 * centered on its avatar and must fit inside every clipping ancestor up to the decor view.
 */
package cn.calvera.love.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.fragment.ChatMainPanelFragment;
import cn.calvera.love.chat.fragment.ChatMessageListFragment;

import org.junit.Test;

/**
 * People nearby, opened from the message list of the chat tab (H6).
 */
public class PeopleNearbyActivityTest extends AppTest {

    /** Opens people nearby from the first row of her message list. */
    private PeopleNearbyActivity open() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.chatTab).performClick();
        idle();
        ChatMainPanelFragment panel = find(main.getSupportFragmentManager().getFragments(), ChatMainPanelFragment.class);
        ChatMessageListFragment messages = find(panel.getChildFragmentManager().getFragments(), ChatMessageListFragment.class);
        RecyclerView list = messages.getView().findViewById(R.id.recyclerView);
        // Without this measure and layout the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("附近的人", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
        row.findViewById(R.id.topPanel).performClick();
        return follow(main, PeopleNearbyActivity.class);
    }

    @Test
    public void h6SeePeopleNearbyAndOpenOne() {
        PeopleNearbyActivity nearby = open();
        // The refresh button becoming enabled is the signal that the nearby people have loaded
        // into the avatars.
        waitUntil(() -> nearby.findViewById(R.id.refreshBtn).isEnabled());
        nearby.findViewById(R.id.avatarView1).performClick();
        AccountDetailsActivity profile = follow(nearby, AccountDetailsActivity.class);
        assertEquals(1001L, profile.getIntent().getLongExtra("accountId", 0));
    }

    @Test
    public void h6RingsPulseWholeAroundTheirAvatars() {
        PeopleNearbyActivity nearby = open();
        int[] rings = {R.id.animView1, R.id.animView2, R.id.animView3, R.id.animView4, R.id.animView5};
        for (int ring : rings) {
            // Robolectric sizes a started animation before layout; a device sizes it on the first frame drawn.
            Animation pulse = nearby.findViewById(ring).getAnimation();
            pulse.reset();
            pulse.setStartTime(Animation.START_ON_FIRST_FRAME);
        }
        // The decor view is laid out and drawn once, so each restarted pulse takes its start time
        // from this first frame with real view sizes.
        View screen = layOut(nearby.getWindow().getDecorView());
        screen.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        int[] avatars = {R.id.avatarView1, R.id.avatarView2, R.id.avatarView3, R.id.avatarView4, R.id.avatarView5};
        for (int i = 0; i < rings.length; i++) {
            View ring = nearby.findViewById(rings[i]);
            View avatar = nearby.findViewById(avatars[i]);
            Animation pulse = ring.getAnimation();
            Transformation largest = new Transformation();
            // Sampling at start time plus duration gives the final transform, which the test
            // treats as the ring's largest extent.
            pulse.getTransformation(pulse.getStartTime() + pulse.getDuration(), largest);
            RectF drawn = new RectF(0, 0, ring.getWidth(), ring.getHeight());
            // The ring's own bounds are mapped through that matrix and then shifted into its
            // parent's coordinates.
            largest.getMatrix().mapRect(drawn);
            drawn.offset(ring.getLeft(), ring.getTop());
            // Centers may differ by up to 1 pixel from the avatar's center.
            assertEquals(avatar.getLeft() + avatar.getWidth() / 2f, drawn.centerX(), 1);
            assertEquals(avatar.getTop() + avatar.getHeight() / 2f, drawn.centerY(), 1);
            // The loop climbs from the ring's parent to the screen. At each step drawn is checked
            // against v's bounds where v's parent clips, then shifted into that parent's
            // coordinates for the next check.
            for (View v = (View) ring.getParent(); v != screen; v = (View) v.getParent()) {
                // A parent that clips its children cuts the ring at this view's bounds.
                if (((ViewGroup) v.getParent()).getClipChildren()) {
                    assertTrue(new RectF(0, 0, v.getWidth(), v.getHeight()).contains(drawn));
                }
                drawn.offset(v.getLeft(), v.getTop());
            }
        }
    }

    /**
     * Returns the first fragment of the wanted type, or fails with the type's simple name when the
     * list holds none.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
