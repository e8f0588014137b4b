/*
 * Checks entry into a seven-seat video room as audience. Entry and the gift-contribution request
 * for room1004 must both be sent, and the host name, seat price and seat-request button must be
 * shown.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;

public class SevenAnchorAudienceActivityTest extends RoomScreens {

    @Test
    public void l5WatchSevenSeatRoom() {
        // Goes through RoomScreens' enterVideoRoom with these arguments and expects
        // SevenAnchorAudienceActivity to open.
        SevenAnchorAudienceActivity room = enterVideoRoom("13800000002", 2, 0, SevenAnchorAudienceActivity.class);
        waitLoaded(room);
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"room1004\""));
        waitUntil(() -> sent("room/gift/contribution").contains("\"roomId\":\"room1004\""));
        assertEquals("张伟的房间", text(room, R.id.roomNameView));
        assertEquals("张伟", text(room, R.id.hostNameView));
        assertEquals("上麦10玫瑰", text(room, R.id.participateTipView));
        assertEquals("申请上麦", text(room, R.id.participateBtn));
    }
}
