package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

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

    /** L12 in a voice room: accepting the host's invitation takes the room's mic fee the tip names. */
    @Test
    public void l12AcceptingTheHostsInvitationPaysTheMicFee() {
        AudioAudienceRoomActivity room = follow(tapVoiceRoom("13800000002", 0), AudioAudienceRoomActivity.class);
        waitLoaded(room);
        notify(1002, 7, "{\"roomId\":\"room1005\",\"audienceId\":1002,\"audienceTxId\":\"11002\",\"hostSex\":2}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        answer("收到上麦邀请\n（上麦需花费5玫瑰）", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> sent("room/compete/anchor").contains("room1005"));
        assertTrue(StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{}").contains("\"roseNum\":495,"));
    }
}
