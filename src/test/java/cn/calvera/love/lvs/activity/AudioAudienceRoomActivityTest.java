package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;

public class AudioAudienceRoomActivityTest extends RoomScreens {

    @Test
    public void l6ListenInPublicVoiceRoom() {
        AudioAudienceRoomActivity room = follow(tapVoiceRoom("13800000002", 0), AudioAudienceRoomActivity.class);
        waitLoaded(room);
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"room1005\""));
        assertEquals("刘芳的房间", text(room, R.id.titleNameView));
        assertEquals("上麦5玫瑰", text(room, R.id.participateTipView));
        assertEquals(View.VISIBLE, room.findViewById(R.id.anchorApplyBtn).getVisibility());
    }
}
