/*
 * Checks that entering room1006 as audience opens the two-seat public room screen, reports the
 * entry to the backend, and shows the room's title, its 10-rose seat price and the seat-request
 * button.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;

public class PublicTwoAnchorAudienceActivityTest extends RoomScreens {

    @Test
    public void l4WatchTwoSeatPublicRoom() {
        PublicTwoAnchorAudienceActivity room = enterVideoRoom("13800000002", 0, 2, PublicTwoAnchorAudienceActivity.class);
        waitLoaded(room);
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"room1006\""));
        assertEquals("赵磊的房间", text(room, R.id.titleNameView));
        assertEquals("上麦10玫瑰", text(room, R.id.participateTipView));
        assertEquals("申请上麦", text(room, R.id.anchorOpBtn));
    }
}
