/*
 * Taps the first row of the dating room list on the live tab and checks that the audience screen
 * it opens receives that row's room id in the hostRoomId extra.
 */
package cn.calvera.love.lvs.fragment;

import static org.junit.Assert.assertEquals;

import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;

import org.junit.Test;

public class VideoRoomStreamListFragmentTest extends RoomScreens {

    @Test
    public void l1BrowseVideoRoomsAndOpenOne() {
        MainActivity main = openLiveTab("13800000002");
        NewRoomListFragment dating = fragment(main, NewRoomListFragment.class);
        row(dating, R.id.recyclerView, 0).findViewById(R.id.topView).performClick();
        LiveAudienceActivity room = follow(main, LiveAudienceActivity.class);
        // The first row maps to room1001, while the second row, used by the exclusive-room test,
        // maps to room1003.
        assertEquals("room1001", room.getIntent().getStringExtra("hostRoomId"));
    }
}
