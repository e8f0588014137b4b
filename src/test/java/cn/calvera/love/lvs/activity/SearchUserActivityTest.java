/*
 * Follows the search path from the live tab's voice list: the search field opens
 * SearchUserActivity, where an id query lists the matching user. The test likes that user from the
 * results and checks the row's button change, then checks that tapping the row starts the user's
 * public two-seat room as audience with the right room id.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.fragment.LiveStreamListFragment;
import cn.calvera.love.lvs.fragment.VoiceRoomListFragment;

import org.junit.Test;

/**
 * Searching users from the live tab's voice list (H5).
 */
public class SearchUserActivityTest extends AppTest {

    @Test
    public void h5SearchUserByIdLikeThemAndEnterTheirRoom() {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.liveTab).performClick();
        idle();
        LiveStreamListFragment live = find(main.getSupportFragmentManager().getFragments(), LiveStreamListFragment.class);
        ((com.google.android.material.tabs.TabLayout) live.getView().findViewById(R.id.tabHost)).getTabAt(1).select();
        idle();
        VoiceRoomListFragment voice = find(live.getChildFragmentManager().getFragments(), VoiceRoomListFragment.class);
        voice.getView().findViewById(R.id.search_src_text).performClick();
        SearchUserActivity search = follow(main, SearchUserActivity.class);

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("1006", true);
        RecyclerView list = search.findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The list has no window to lay it out, so it is measured and laid out by hand at
        // 720×1280; without this getChildAt(0) would find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("赵磊", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        assertEquals("直播中", ((TextView) row.findViewById(R.id.statusView)).getText().toString());

        // A like from the results turns the row's 喜欢 into 聊天.
        row.findViewById(R.id.operationLayout).performClick();
        // The check reads child 0 afresh on each pass, because the row may be rebound or replaced
        // once the like is answered.
        waitUntil(() -> "聊天".equals(((TextView) list.getChildAt(0).findViewById(R.id.operationTextView)).getText().toString()));
        row = list.getChildAt(0);

        // 赵磊 hosts a two-seat public video room: the row leads into it as audience.
        row.performClick();
        // The started intent is taken rather than followed; only its target class and hostRoomId
        // extra are checked.
        Intent room = shadowOf(search).getNextStartedActivity();
        assertEquals(PublicTwoAnchorAudienceActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room1006", room.getStringExtra("hostRoomId"));
    }

    /**
     * Returns the first fragment of the class in the given list; a missing one fails the test with
     * its class name.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
