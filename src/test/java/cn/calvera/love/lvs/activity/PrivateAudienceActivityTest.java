/*
 * Checks the two ways into an exclusive video room as audience, both through RoomScreens helpers:
 * an accepted-request socket notice, and a tap on the room list by an admin. The first test checks
 * the per-minute charge; the second checks that an admin is never charged and sees no seat
 * controls.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;
import cn.calvera.love.lvs.fragment.NewRoomListFragment;

import org.junit.Test;

import standin.StandIns;

public class PrivateAudienceActivityTest extends RoomScreens {

    /**
     * The host of room1003 accepts 1002's request: the answer (socket notify 9) opens the room,
     * where 1002 takes a guest seat and is charged by the minute.
     */
    @Test
    public void l9SitInExclusiveVideoRoom() {
        MainActivity main = openLiveTab("13800000002");
        // The accepted answer carries the room id, room type and host details that the main screen
        // uses to start the room activity.
        notify(1002, 9, "{\"audienceId\":1002,\"audienceTxId\":\"11002\",\"roomId\":\"room1003\",\"roomType\":2,"
                + "\"accepted\":true,\"sequenceId\":\"seq1003\",\"hostNickname\":\"王静怡\",\"hostAccountId\":1003,\"hostSex\":2}");
        // The room opens on its own from the notice, so the test waits until the main screen has
        // started an activity before following it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        PrivateAudienceActivity room = follow(main, PrivateAudienceActivity.class);
        waitLoaded(room);
        assertEquals("王静怡的房间", text(room, R.id.roomNameView));
        assertEquals("20玫瑰/分钟", text(room, R.id.priceTipView));
        // The guest may land on either the male or the female seat, so either name view may hold
        // the account's name.
        assertTrue(text(room, R.id.maleNameView).equals("陈浩") || text(room, R.id.femaleNameView).equals("陈浩"));
        // 480 is one 20-rose minute off the balance. Waiting for it shows the per-minute charge
        // has run at least once.
        waitUntil(() -> "玫瑰余额：480".equals(text(room, R.id.balanceView)));
        assertTrue(sent("balance/consume/privateroom").contains("\"roomId\":\"room1003\""));
    }

    @Test
    public void l10EnterExclusiveRoomAsAdmin() {
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"adminLevel\":1}");
        MainActivity main = openLiveTab("13800000002");
        row(fragment(main, NewRoomListFragment.class), R.id.recyclerView, 1).findViewById(R.id.topView).performClick();
        PrivateAudienceActivity room = follow(main, PrivateAudienceActivity.class);
        waitLoaded(room);
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"room1003\""));
        assertEquals(View.GONE, room.findViewById(R.id.maleControlPanel).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.femaleControlPanel).getVisibility());
        // This passes only when no charge request was recorded for the path at all: the record
        // list comes back empty, as "[]" or as nothing.
        assertEquals("", sent("balance/consume/privateroom").replace("[]", ""));
    }
}
