package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;

public class LiveAudienceActivityTest extends RoomScreens {

    private LiveAudienceActivity enter() {
        LiveAudienceActivity room = enterVideoRoom("13800000002", 0, 0, LiveAudienceActivity.class);
        waitLoaded(room);
        return room;
    }

    @Test
    public void l3WatchPublicVideoRoom() {
        LiveAudienceActivity room = enter();
        assertTrue(sent("room/audience/entering").contains("\"roomId\":\"room1001\""));
        assertEquals("红娘林小雨的房间", text(room, R.id.roomNameView));
        assertEquals("红娘林小雨", text(room, R.id.hostNameView));
        assertEquals("上麦10玫瑰", text(room, R.id.participateTipView));
        assertEquals("申请上麦", text(room, R.id.participateBtn));
    }
}
