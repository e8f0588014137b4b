/*
 * Exercises the fans team in voice and video rooms: joining, signing in, applying for the mic,
 * leaving, raising intimacy with gifts, the team badge on chat lines, the rules and member lists,
 * and guard-change notices. enterVoiceRoom and enterAsMember set up server state first and wait
 * until the room's answer has arrived, so each test starts from a loaded room. joinedPanel taps
 * the fans area and returns whatever JoinedFansFragment the fragment manager holds, so tests call
 * it again after a step that may have changed the panel. Results are checked both on screen and in
 * the server's recorded requests.
 */
package cn.calvera.love.lvs.activity;

import static cn.calvera.love.lvs.activity.RoomTestBase.say;
import static cn.calvera.love.lvs.activity.RoomTestBase.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.data.GiftCache;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.lvs.fragment.FansListFragment;
import cn.calvera.love.lvs.fragment.FansRuleFragment;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

public class FansTeamTest extends HostScreens {

    /** Opens 1005's voice room as the signed-in audience member, with the extras the voice list passes. */
    static AudioAudienceRoomActivity enterVoiceRoom() {
        // The room opens only after MainActivity has filled the gift cache, so data it loads is
        // present before the room starts.
        start(MainActivity.class);
        waitUntil(() -> !GiftCache.getInstance().getGiftItems().isEmpty());
        Intent intent = new Intent(CYApplication.getInstance(), AudioAudienceRoomActivity.class);
        // These extras match the intent FloatAnchorListActivityTest expects the anchor list to
        // send for this host: room1005 with roomType 4.
        intent.putExtra("hostRoomId", "room1005");
        intent.putExtra("roomType", 4);
        AudioAudienceRoomActivity room = start(AudioAudienceRoomActivity.class, intent);
        // The room's answer names the host and says whether the member is in her team.
        waitUntil(() -> "刘芳的房间".contentEquals(((TextView) room.findViewById(R.id.titleNameView)).getText()));
        return room;
    }

    @Test
    public void l29JoinTheHostsFansTeam() {
        signIn("13800000002");
        AudioAudienceRoomActivity room = enterVoiceRoom();
        room.findViewById(R.id.fansLay).performClick();
        // The lookup by tag returns null when the tap opened the member panel instead, so a wrong
        // membership state fails here.
        UnjoinFansFragment unjoin = (UnjoinFansFragment) room.getSupportFragmentManager().findFragmentByTag("UnjoinFansFragment");
        assertEquals("刘芳的单身团", ((TextView) unjoin.getView().findViewById(R.id.titleView)).getText().toString());
        unjoin.getView().findViewById(R.id.joinTv).performClick();
        waitUntil(() -> "已加入单身团".equals(latestToast()));
        // The recorded join request must carry teamId 1005, the team of the room1005 host.
        assertTrue(StandIns.control("records?path=team/member/join", null).contains("\"teamId\":1005"));
    }

    /** A member's tap on the room's fans area opens his team panel. */
    private static JoinedFansFragment joinedPanel(FragmentActivity room) {
        room.findViewById(R.id.fansLay).performClick();
        return (JoinedFansFragment) room.getSupportFragmentManager().findFragmentByTag("JoinedFansFragment");
    }

    /** 张伟, who joined 林小雨's team earlier and sent her that many 钻戒 (99 roses each), in her video room. */
    private LiveAudienceActivity enterAsMember(int rings) throws Exception {
        signIn("13800000004");
        // Joining, and any rings, go through sendAs as account 1004 before any screen opens, so
        // the room sees him as a member on its first load.
        sendAs(1004, "team/member/join", "{\"teamId\":1001}");
        // giftNum is the ring count; with zero rings no reward request is sent at all.
        if (rings > 0) sendAs(1004, "balance/consume/reward", "{\"txTargetId\":\"21001\",\"giftType\":\"ring\",\"giftNum\":" + rings + "}");
        start(MainActivity.class);
        Intent intent = new Intent(CYApplication.getInstance(), LiveAudienceActivity.class);
        intent.putExtra("hostRoomId", "room1001");
        LiveAudienceActivity room = start(LiveAudienceActivity.class, intent);
        // Both conditions must hold: the member flag and his visible slot in the fans area show
        // the badge answer and the member list have both arrived.
        waitUntil(() -> (Boolean) field(room, "isTeamMember") && room.findViewById(R.id.groupItem2).getVisibility() == View.VISIBLE);
        return room;
    }

    /** His avatar shows in the fans area until he leaves; his sign-in shows in his intimacy. */
    @Test
    public void l30MemberPanelSignInApplyMicAndLeave() throws Exception {
        LiveAudienceActivity room = enterAsMember(0);
        JoinedFansFragment joined = joinedPanel(room);
        TextView signTv = joined.getView().findViewById(R.id.signTv);
        // The tap waits for the unsigned label, which shows the panel's sign-in status has loaded.
        waitUntil(() -> "签到".contentEquals(signTv.getText()));
        signTv.performClick();
        waitUntil(() -> "已签到".contentEquals(signTv.getText()));
        assertEquals("签到成功", latestToast());
        TextView disparity = joined.getView().findViewById(R.id.singleDisparity);
        waitUntil(() -> "距离下一级还差90亲密度".contentEquals(disparity.getText()));

        joined.getView().findViewById(R.id.applyAnchorTv).performClick();
        // A resultCode of 0 in the recorded apply request means the server accepted it.
        waitUntil(() -> StandIns.control("records?path=room/apply/anchor", null).contains("resultCode\":0"));

        // The panel is fetched again through the fans area before leaving, rather than reusing the
        // earlier reference.
        joined = joinedPanel(room);
        joined.getView().findViewById(R.id.exitTeamTv).performClick();
        // Leaving goes through a confirmation dialog; its positive button sends the leave request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已退出单身团".equals(latestToast()));
        assertTrue(StandIns.control("records?path=team/member/leave", null).contains("\"teamId\":1001"));
        // The server's team notice has the room read his badge and the members again: his slot
        // hides and the fans area now offers to join.
        waitUntil(() -> !(Boolean) field(room, "isTeamMember"));
        waitUntil(() -> room.findViewById(R.id.groupItem2).getVisibility() == View.GONE);
        // The same tap must now yield the non-member panel.
        room.findViewById(R.id.fansLay).performClick();
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("UnjoinFansFragment") != null);
    }

    /** L30: two 钻戒 (99 roses each) sent to the host from the panel's 送礼物 raise him to Lv2. */
    @Test
    public void l30MembersGiftsToTheHostRaiseHisLevel() throws Exception {
        LiveAudienceActivity room = enterAsMember(0);
        // The gift groups must be loaded before the panel's grid is used.
        awaitGiftGroups(room);
        for (int i = 0; i < 2; i++) {
            JoinedFansFragment joined = joinedPanel(room);
            joined.getView().findViewById(R.id.sendGiftTv).performClick();
            idle();
            GiftPanelFragment panel = (GiftPanelFragment) room.getSupportFragmentManager().findFragmentByTag("giftPanelFragment");
            GridView gifts = panel.getView().findViewById(R.id.gridView);
            // Grid position 2 is taken as the ring; the ring count in the reward records below
            // confirms the choice.
            gifts.performItemClick(null, 2, 2);
            // The server has taken this ring before the panel is opened again.
            int sent = i + 1;
            // split with limit -1 keeps trailing empty pieces, so n ring entries give n + 1
            // pieces. After the first ring the length must exceed 1, and after the second it must
            // exceed 2.
            waitUntil(() -> StandIns.control("records?path=balance/consume/reward", null).split("\"giftType\":\"ring\"", -1).length > sent);
            // Waiting for the panel to close keeps the next pass from finding this old panel by
            // its tag.
            waitUntil(() -> !panel.isAdded());
        }
        JoinedFansFragment joined = joinedPanel(room);
        TextView first = joined.getView().findViewById(R.id.singleFirst);
        waitUntil(() -> "Lv2".contentEquals(first.getText()));
        assertEquals("距离下一级还差2亲密度", ((TextView) joined.getView().findViewById(R.id.singleDisparity)).getText().toString());
        // The server tells him of his new level, so his next line carries it.
        waitUntil(() -> (Integer) field(room, "intimacyLevel") == 2);
        say(room, "大家好");
        // badgeLevel reads the badge on the last chat line, which must be his greeting.
        assertEquals("2", badgeLevel(room, "张伟：大家好"));
    }

    /** L14, L23: his two 钻戒 made him 林小雨's top guard; he still enters at his team level, his badge on the guard's entry line. */
    @Test
    public void l30HostsGuardEntersWithHisTeamBadge() throws Exception {
        // Two rings are sent before he enters, so the guard state already exists when the room
        // loads.
        LiveAudienceActivity room = enterAsMember(2);
        assertEquals("2", badgeLevel(room, "的守护进入房间"));
    }

    /** The level on the team badge of the room's last chat line, once that line holds the words. */
    private static String badgeLevel(LiveAudienceActivity room, String words) {
        RecyclerView chat = room.findViewById(R.id.chatListView);
        waitUntil(() -> texts(chat).contains(words));
        // The row at the last adapter position is the newest line, so the words must come from
        // that line and not an older one.
        View row = item(chat, chat.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.singleLl).getVisibility());
        return ((TextView) row.findViewById(R.id.singleGrade)).getText().toString();
    }

    @Test
    public void l31FansTeamMembersAndRules() {
        // The cast in joinedPanel requires this account to be a member of the 1005 team already.
        signIn("13800000003");
        AudioAudienceRoomActivity room = enterVoiceRoom();
        JoinedFansFragment joined = joinedPanel(room);
        joined.getView().findViewById(R.id.questionImv).performClick();
        idle();
        FansRuleFragment rules = (FansRuleFragment) room.getSupportFragmentManager().findFragmentByTag("FansRuleFragment");
        RecyclerView levels = rules.getView().findViewById(R.id.fragment_single_rv);
        waitUntil(() -> levels.getAdapter().getItemCount() == 2);
        // A positive height after layOut shows the close button takes up space in the rules panel.
        assertTrue(layOut(rules.getView()).findViewById(R.id.closeBtn).getHeight() > 0);
        // The rules dialog is dismissed and the queue drained before the member list is opened
        // from the same member panel.
        rules.dismiss();
        idle();

        joined.getView().findViewById(R.id.fansLogoImv).performClick();
        idle();
        FansListFragment fans = (FansListFragment) room.getSupportFragmentManager().findFragmentByTag("FansListFragment");
        TextView count = fans.getView().findViewById(R.id.fansNumTv);
        waitUntil(() -> "单身团成员1人".contentEquals(count.getText()));
        RecyclerView list = fans.getView().findViewById(R.id.recyclerView);
        // The team's leader, the host, heads the list above its one member.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(layOut(fans.getView()).findViewById(R.id.closeBtn).getHeight() > 0);

        // The whole row is the tap target that opens the member's card.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        View member = row.findViewById(R.id.memberRl);
        // Equal heights show the member area fills the whole row, not just part of it.
        assertEquals(row.getHeight(), member.getHeight());
        assertTrue(member.getHeight() > 0);
        member.performClick();
        waitUntil(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AccountInfoFragment));
    }

    @Test
    public void l28GuardChangeShowsInTheRoom() {
        signIn("13800000003");
        AudioAudienceRoomActivity room = enterVoiceRoom();
        // The payload is pushed as message type 32 to account 1003, the account signed in above.
        String change = "{\"userTxId\":\"21003\",\"audienceId\":1005,\"audienceSex\":2,\"guardId\":1003,\"guardSex\":2}";
        // waitUntil re-evaluates the lambda, so the push is sent again until one answer reports
        // delivered.
        waitUntil(() -> StandIns.control("push?accountId=1003&type=32", change).contains("delivered"));
        waitUntil(() -> room.findViewById(R.id.guardChangedPanel).getVisibility() == View.VISIBLE);
    }
}
