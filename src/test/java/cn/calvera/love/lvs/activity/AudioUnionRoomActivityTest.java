/*
 * Drives a signed-in audience member from a voice-room tap into the union room and checks its
 * first screen. The test confirms the entering request names the room, the title and fee tip are
 * filled, and the audience's mic-apply panel shows while the admin list stays hidden.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;

public class AudioUnionRoomActivityTest extends RoomScreens {

    @Test
    public void l7JoinUnionVoiceRoom() {
        AudioUnionRoomActivity room = follow(tapVoiceRoom("13800000002", 2), AudioUnionRoomActivity.class);
        waitLoaded(room);
        // The wait is on the recorded request rather than the screen, so the join has reached the
        // server before any view is checked.
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"union1\""));
        assertEquals("张伟的房间", text(room, R.id.titleNameView));
        assertEquals("免费", text(room, R.id.participateTipView));
        assertEquals(View.VISIBLE, room.findViewById(R.id.audienceApplyAnchorPanel).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.adminAnchorListPanel).getVisibility());
        // The closed menu shows no row; 菜单 opens it with 举报.
        assertEquals(View.GONE, room.findViewById(R.id.chatMenuReport).getVisibility());
        room.findViewById(R.id.chatConfigBtn).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.chatMenuReport).getVisibility());
    }
}
