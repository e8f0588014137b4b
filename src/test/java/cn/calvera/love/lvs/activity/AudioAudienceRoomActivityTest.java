/*
 * Tests of the voice room as seen by a listener on account 13800000002, who enters room1005 from
 * the live tab's voice list. onMic is shared by several tests. It pushes a type 7 notify inviting
 * the account onto the mic, accepts the alert, and waits until seat 1 shows the account's
 * nickname. The other tests stage seat changes through sendAs and StandIns rtc events before or
 * after that step, then check the seat labels, the toasts or the account's roses.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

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
        // Entering counts as done once the backend records an audience/entering request for
        // room1005.
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"room1005\""));
        assertEquals("刘芳的房间", text(room, R.id.titleNameView));
        assertEquals("上麦5玫瑰", text(room, R.id.participateTipView));
        // A listener who is not on the mic sees the apply button.
        assertEquals(View.VISIBLE, room.findViewById(R.id.anchorApplyBtn).getVisibility());
    }

    /** L12 in a voice room: accepting the host's invitation takes the room's mic fee the tip names. */
    @Test
    public void l12AcceptingTheHostsInvitationPaysTheMicFee() {
        onMic();
        waitUntil(() -> sent("room/compete/anchor").contains("room1005"));
        // The seeded 500 roses less the room's 5-rose mic fee leave 495; the trailing comma makes
        // sure the whole number matched.
        assertTrue(StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{}").contains("\"roseNum\":495,"));
    }

    /** 陈浩 takes 刘芳's invitation onto her voice room's mic; answers once seat 1 shows him. */
    private AudioAudienceRoomActivity onMic() {
        AudioAudienceRoomActivity room = follow(tapVoiceRoom("13800000002", 0), AudioAudienceRoomActivity.class);
        waitLoaded(room);
        // Type 7 is the notify this test uses as the host's invitation for account 1002 to come
        // onto the mic in room1005.
        notify(1002, 7, "{\"roomId\":\"room1005\",\"audienceId\":1002,\"audienceTxId\":\"11002\",\"hostSex\":2}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The alert's text names the fee, and the positive button accepts the invitation.
        answer("收到上麦邀请\n（上麦需花费5玫瑰）", DialogInterface.BUTTON_POSITIVE);
        TextView seat = room.findViewById(R.id.firstAnchorView).findViewById(R.id.nicknameView);
        // Seat 1 shows the account's nickname only after the app has processed the accepted
        // invitation.
        waitUntil(() -> "陈浩".contentEquals(seat.getText()));
        return room;
    }

    /** L11: after the guest on seat 1 leaves, the one on seat 2 keeps it and a new guest takes seat 1. */
    @Test
    public void l11ANewGuestTakesTheFreedSeat() throws Exception {
        // Accounts 1003 and 1004 take seats 1 and 2 before the test account enters.
        sendAs(1003, "room/compete/anchor", "{\"roomId\":\"room1005\"}");
        sendAs(1004, "room/compete/anchor", "{\"roomId\":\"room1005\"}");
        // The rtc event makes 1003 leave the channel, which frees seat 1 while 1004 keeps seat 2.
        StandIns.control("rtc?event=leave&channel=seq1005&uid=1003", null);
        // onMic passes only if the new guest lands on the freed seat 1.
        onMic();
    }

    /** L37 on the guest's phone: the host's 下麦 on his card sends him back to the audience. */
    @Test
    public void l37TheHostSendsTheGuestOffTheMic() throws Exception {
        AudioAudienceRoomActivity room = onMic();
        // The host, account 1005, sends KICK_OUT_ANCHOR for rtc uid 1002 in the room's session
        // seq1005.
        sendAs(1005, "room/command", "{\"rtcUid\":1002,\"sequenceId\":\"seq1005\",\"command\":\"KICK_OUT_ANCHOR\"}");
        waitUntil(() -> "你已经被下麦".equals(latestToast()));
        TextView seat = room.findViewById(R.id.firstAnchorView).findViewById(R.id.nicknameView);
        // Once the guest is sent off, the seat goes back to its default "1号麦" label.
        waitUntil(() -> "1号麦".contentEquals(seat.getText()));
    }
}
