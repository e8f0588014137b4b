/*
 * Checks an audience member's mic cycle in public video room room1001 as account 1002: entering,
 * applying, accepting the host's invitation, refusals for too few roses, and leaving. enter opens
 * the room, and enterAndAcceptInvitation adds an invitation pushed with notify and accepted in its
 * AlertDialog. Each result is read from the participate button's text, from the requests sent
 * reports, and from the account record returned by StandIns.control. Balances are lowered through
 * merge calls before or during a test, which makes the fee checks fail at a chosen point.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

public class LiveAudienceActivityTest extends RoomScreens {

    private LiveAudienceActivity enter() {
        // The phone number signs in account 1002, the member whose balance and mic state the tests
        // check.
        LiveAudienceActivity room = enterVideoRoom("13800000002", 0, 0, LiveAudienceActivity.class);
        waitLoaded(room);
        return room;
    }

    /**
     * The host's invitation (socket notify 7, as the backend sends it for room/invite/anchor),
     * accepted in its dialog, puts 1002 on the mic.
     */
    private LiveAudienceActivity enterAndAcceptInvitation() {
        LiveAudienceActivity room = enter();
        // The pushed payload carries roomId, audienceId and audienceTxId for 1002 in room1001, so
        // the room treats it as an invitation for this viewer.
        notify(1002, 7, "{\"roomId\":\"room1001\",\"audienceId\":1002,\"audienceTxId\":\"11002\",\"hostSex\":2}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog is matched by its exact message, which names the 10-rose fee, and accepted
        // with the positive button.
        answer("收到上麦邀请\n（上麦需花费10玫瑰）", DialogInterface.BUTTON_POSITIVE);
        // The button reading "下麦" is the sign the viewer is on the mic, so callers start from a
        // seated state.
        waitUntil(() -> "下麦".equals(text(room, R.id.participateBtn)));
        return room;
    }

    @Test
    public void l3WatchPublicVideoRoom() {
        LiveAudienceActivity room = enter();
        waitUntil(() -> sent("room/audience/entering").contains("\"roomId\":\"room1001\""));
        assertEquals("红娘林小雨的房间", text(room, R.id.roomNameView));
        assertEquals("红娘林小雨", text(room, R.id.hostNameView));
        // The tip shows the mic fee, the 10 roses that later tests charge or waive.
        assertEquals("上麦10玫瑰", text(room, R.id.participateTipView));
        assertEquals("申请上麦", text(room, R.id.participateBtn));
    }

    @Test
    public void l11ApplyToGoOnMicAndGetAccepted() {
        LiveAudienceActivity room = enter();
        room.findViewById(R.id.participateBtn).performClick();
        waitUntil(() -> "已申请".equals(text(room, R.id.participateBtn)));
        assertTrue(sent("room/apply/anchor").contains("\"roomId\":\"room1001\""));
        // Notify 9 answers the application with accepted true and sequenceId seq1001; the compete
        // request below must echo that id.
        notify(1002, 9, "{\"audienceId\":1002,\"audienceTxId\":\"11002\",\"roomId\":\"room1001\",\"roomType\":1,"
                + "\"accepted\":true,\"sequenceId\":\"seq1001\",\"hostNickname\":\"林小雨\",\"hostAccountId\":1001,\"hostSex\":2}");
        waitUntil(() -> "下麦".equals(text(room, R.id.participateBtn)));
        // The join is tied to the accepted application through the sequenceId carried from the
        // notify.
        assertTrue(sent("room/compete/anchor").contains("\"sequenceId\":\"seq1001\""));
        assertEquals("陈浩", text(room, R.id.maleNameView));
    }

    @Test
    public void l11TooFewRosesAsksToRecharge() {
        // A balance of 5 is below the 10-rose fee, so the application is refused before any
        // request is made.
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"roseNum\":5}");
        LiveAudienceActivity room = enter();
        room.findViewById(R.id.participateBtn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog("余额不足");
        // After the refusal the button still offers to apply.
        assertEquals("申请上麦", text(room, R.id.participateBtn));
    }

    @Test
    public void l12AcceptHostsMicInvitation() {
        LiveAudienceActivity room = enterAndAcceptInvitation();
        assertTrue(sent("room/invite/accept").contains("\"roomId\":\"room1001\""));
        waitUntil(() -> sent("room/audience/notify").contains("JOIN_ANCHOR_SUCCESS"));
        // The new guest's name fills the male seat; the fee then brings 500 roses down to 490.
        assertEquals("陈浩", text(room, R.id.maleNameView));
        // Going on the mic took the room's fee for a man.
        waitUntil(() -> account1002().contains("\"roseNum\":490"));
    }

    @Test
    public void l12TooFewRosesForTheMicFeeAsksToRecharge() {
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"roseNum\":5}");
        LiveAudienceActivity room = enter();
        notify(1002, 7, "{\"roomId\":\"room1001\",\"audienceId\":1002,\"audienceTxId\":\"11002\",\"hostSex\":2}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        answer("收到上麦邀请\n（上麦需花费10玫瑰）", DialogInterface.BUTTON_POSITIVE);
        // The balance check happens only after accepting, so a second dialog with the
        // insufficient-balance message follows the invitation.
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("余额不足"));
        assertEquals("申请上麦", text(room, R.id.participateBtn));
        // The trailing comma in "\"roseNum\":5," keeps a value such as 50 from matching, so the
        // balance is shown to be exactly 5.
        assertTrue(account1002().contains("\"roseNum\":5,"));
    }

    /** Roses spent between the request and the host's accept: the join that owed the fee goes free. */
    @Test
    public void l11RosesGoneBeforeTheAcceptMakeTheJoinFree() {
        LiveAudienceActivity room = enter();
        room.findViewById(R.id.participateBtn).performClick();
        waitUntil(() -> "已申请".equals(text(room, R.id.participateBtn)));
        // The balance is cut to 5 after the application was made but before the host's accept
        // arrives.
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"roseNum\":5}");
        notify(1002, 9, "{\"audienceId\":1002,\"audienceTxId\":\"11002\",\"roomId\":\"room1001\",\"roomType\":1,"
                + "\"accepted\":true,\"sequenceId\":\"seq1001\",\"hostNickname\":\"林小雨\",\"hostAccountId\":1001,\"hostSex\":2}");
        // Instead of a refusal, the join goes ahead with a toast saying no roses were taken.
        waitUntil(() -> "由于网络异常波动，本次上麦不收取玫瑰，谢谢您的支持".equals(latestToast()));
        assertTrue(account1002().contains("\"roseNum\":5,"));
    }

    private static String account1002() {
        // Merging an empty object changes no field; callers search the returned account text for
        // roseNum.
        return StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{}");
    }

    @Test
    public void l13LeaveTheMic() {
        LiveAudienceActivity room = enterAndAcceptInvitation();
        room.findViewById(R.id.participateBtn).performClick();
        // Leaving the mic asks for confirmation first, and only the positive answer goes on.
        answer("确认要下麦么？", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "申请上麦".equals(text(room, R.id.participateBtn)));
        waitUntil(() -> sent("room/audience/notify").contains("QUIT_ANCHOR"));
        // Once off the mic, the male seat's control panel is hidden.
        assertEquals(View.GONE, room.findViewById(R.id.maleControlPanel).getVisibility());
    }
}
