/*
 * Drives the audience side of a type-1 video room under Robolectric: every test enters room1001
 * through enter with an account's phone number, then clicks real views, waits for asynchronous UI,
 * and checks what the backing service recorded. Server state that a test needs is merged in with
 * StandIns.control before entering, so the room loads with it. Results are read back through the
 * records and state queries of the same call. Rose balances start at 500, which the roses(1002)
 * checks subtract from or add to. The two private helpers, sendLuckyPacket and dropPacket, serve
 * the red-packet tests.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calvera.love.R;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.lvs.fragment.AudienceShareListFragment;
import cn.calvera.love.lvs.fragment.ContributionListFragment;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.lvs.fragment.LiveReportFragment;
import cn.calvera.love.lvs.fragment.MoreOperationFragment;
import cn.calvera.love.lvs.fragment.RechargeBalanceFragment;
import cn.calvera.love.lvs.fragment.RedPacketListFragment;
import cn.calvera.love.lvs.fragment.RoomStaffListFragment;
import cn.calvera.love.lvs.fragment.SendRedPacketPanelFragment;
import cn.calvera.love.lvs.fragment.ShareLvsFragment;

import com.alipay.sdk.app.PayTask;
import com.opensource.svgaplayer.SVGAImageView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * Taking part in a public video room (type 1) as the audience: jobs L14-L27 of the room screens.
 */
public class LiveAudienceParticipationTest extends RoomTestBase {

    /** L14: a chat line typed in the room is sent and shows in the room's chat. */
    @Test
    public void l14SendChatMessage() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        EditText edit = room.findViewById(R.id.msgEditView);
        edit.setText("今晚一起爬山吗");
        // The cursor is moved to the end so the emoji picked below is inserted after the typed
        // words, giving the combined line checked at the end.
        edit.setSelection(edit.length());
        room.findViewById(R.id.emojiSwitcher).performClick();
        View panel = room.findViewById(R.id.moreContentPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ArrayList<View> faces = new ArrayList<>();
        // Faces are matched by content description, not visible text, so
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION is required; faces.get(0) throws if the panel holds
        // no such face.
        panel.findViewsWithText(faces, "[玫瑰]", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        faces.get(0).performClick();
        // Sending goes through the IME send action on the field itself rather than a button, and
        // the field is expected to be empty afterwards.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertEquals("", edit.getText().toString());
        assertTrue(texts(room.findViewById(R.id.chatListView)).contains("今晚一起爬山吗[玫瑰]"));
    }

    /**
     * L15: the gift button opens the gift panel for the host; the receiver picker switches to all
     * on mic (host and a seated guest) and a gift goes to both in one group payment.
     */
    @Test
    public void l15SendGroupGiftToAllOnMic() {
        // Seats account 1003 on the mic in room1001 before entering, so the receiver list can
        // offer the all-on-mic choice alongside the host.
        StandIns.control("merge?coll=relations&field=kind&value=%22room:guest%22", "{\"a\":1003,\"b\":0,\"room\":\"room1001\"}");
        // The gift also asks the guest for friendship, which takes a friend card (else 20 roses).
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"friendCard\":1}");
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        // Waits for the gift groups so the panel opened next has a first page for the grid pick
        // below.
        awaitGiftGroups(room);
        room.findViewById(R.id.inputGiftBtn).performClick();
        GiftPanelFragment panel = shown(room, GiftPanelFragment.class);
        TextView balance = panel.getView().findViewById(R.id.totalBalanceView);
        // 500 is the starting balance; the group gift below brings it to 480.
        waitUntil(() -> balance.getText().toString().equals("500朵"));
        panel.getView().findViewById(R.id.receiverInfoView).performClick();
        RoomStaffListFragment staff = shown(room, RoomStaffListFragment.class);
        View all = staff.getView().findViewById(R.id.allAnchorView);
        // The all-on-mic row only appears once the staff list has loaded, so the click waits for
        // it to become visible.
        waitUntil(() -> all.getVisibility() == View.VISIBLE);
        all.performClick();
        idle();
        assertEquals("所有麦上的人", ((TextView) panel.getView().findViewById(R.id.receiverNameView)).getText().toString());

        ViewPager pager = panel.getView().findViewById(R.id.giftList);
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridView);
        // Position 1, the second cell of the first gift page, is picked; the consume record below
        // shows it as the heart gift.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The chat line naming the gift confirms it went out before the pops are measured.
        waitUntil(() -> texts(room.findViewById(R.id.chatListView)).contains("爱心"));
        // The gift pops up below the room's header with the receiver's name under the sender's;
        // his guard pop (林小雨's guard) has her name under his.
        TextView sender = room.findViewById(R.id.firstSenderNameView);
        TextView guard = room.findViewById(R.id.guardNameView);
        // Both name views fill asynchronously; a zero length means the pop has not been bound yet.
        waitUntil(() -> sender.length() > 0 && guard.length() > 0);
        // Once grown to 1.5 times from its left edge, the count "X1" still lies whole inside the pop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A fresh layout pass gives the views real positions and sizes for the geometry checks
        // that follow.
        layOut(room.getWindow().getDecorView());
        TextView count = room.findViewById(R.id.firstCounterView);
        assertEquals(1.5f, count.getScaleX(), 0.01f);
        // With the scale applied from the left edge, the count's right edge is left + width ×
        // scaleX; e.g. left 40 and width 40 give 40 + 60 = 100, which must not exceed the pop's
        // width.
        assertTrue(count.getLeft() + count.getWidth() * count.getScaleX() <= room.findViewById(R.id.firstPopView).getWidth());
        // The receiver's name row must lie lower than the sender's, and below that the guarded
        // person's name lower than the guard's.
        assertTrue(room.findViewById(R.id.firstReceiverNameView).getTop() > sender.getTop());
        assertTrue(room.findViewById(R.id.protectedPersonNameView).getTop() > guard.getTop());
        View header = (View) room.findViewById(R.id.roomNameView).getParent();
        int[] pop = new int[2], top = new int[2];
        room.findViewById(R.id.firstPopView).getLocationInWindow(pop);
        header.getLocationInWindow(top);
        // The pop's top in window coordinates must be at or below the header's bottom edge, i.e.
        // the header's top plus its height.
        assertTrue(pop[1] >= top[1] + header.getHeight());
        // The group consume request is the only record of who was paid; it must name both
        // receivers' ids, 21001 and 21003, and the heart gift.
        String sent = StandIns.control("records?path=balance/group/consume", null);
        assertTrue(sent, sent.contains("21001") && sent.contains("21003") && sent.contains("heart"));
        // 500 − 480: the one group gift cost 20 roses in all.
        assertEquals(480, roses(1002));
    }

    /** L14 refusal: a member the host forbade to speak enters with the chat input shut. */
    @Test
    public void l14ForbiddenMemberCannotChat() {
        // Marks account 1002 muted in room1001 before entering, so the room loads with the input
        // already disabled.
        StandIns.control("merge?coll=relations&field=kind&value=%22room:muted%22", "{\"a\":1002,\"b\":0,\"room\":\"room1001\"}");
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        EditText edit = room.findViewById(R.id.msgEditView);
        assertFalse(edit.isEnabled());
        // The hint carries the muted message in place of a normal prompt.
        assertEquals("你已被禁言", edit.getHint().toString());
    }

    /**
     * L14: 张伟 (VIP) joins 林小雨's team in her room; his line shows his avatar beside the words and his
     * badge, then the VIP mark, over the start of the words' first line, inside its indent.
     */
    @Test
    public void l14TeamMemberLineShowsBadgeInIndent() throws Exception {
        LiveAudienceActivity room = enter("13800000004", LiveAudienceActivity.class, "room1001", 1);
        // Account 1004 joins team 1001 after entering, so the room has to pick up the change while
        // open.
        sendAs(1004, "team/member/join", "{\"teamId\":1001}");
        // The room must hold the team's badge before speaking, otherwise the line would be
        // rendered without it.
        waitUntil(() -> "单身团".equals(field(room, "badge")));
        say(room, "大家好");
        RecyclerView chat = room.findViewById(R.id.chatListView);
        waitUntil(() -> texts(chat).contains("张伟：大家好"));
        // The last adapter item is the newest line, the one just sent.
        View row = item(chat, chat.getAdapter().getItemCount() - 1);
        TextView msg = row.findViewById(R.id.msgView);
        int[] m = new int[2], badge = new int[2], vip = new int[2], avatar = new int[2];
        msg.getLocationInWindow(m);
        row.findViewById(R.id.singleLl).getLocationInWindow(badge);
        row.findViewById(R.id.vipImage).getLocationInWindow(vip);
        row.findViewById(R.id.avatarView).getLocationInWindow(avatar);
        // lineTop is the window y where the first text line starts; words is the window x of the
        // first drawn character, so it lies past the leading indent. E.g. a message at x 100 with
        // 10 px padding and a 60 px indent gives words = 170.
        int lineTop = m[1] + msg.getTotalPaddingTop(), words = m[0] + msg.getTotalPaddingLeft() + (int) msg.getLayout().getPrimaryHorizontal(0);
        // The avatar sits wholly to the left of the message view.
        assertTrue(avatar[0] + row.findViewById(R.id.avatarView).getWidth() <= m[0]);
        // The badge must fit between the first line's top and bottom; getLineBottom(0) is measured
        // from the layout's top, hence the lineTop offset.
        assertTrue(badge[1] >= lineTop && badge[1] + row.findViewById(R.id.singleLl).getHeight() <= lineTop + msg.getLayout().getLineBottom(0));
        // Order inside the indent: the badge starts at or after the message's left edge, the VIP
        // mark starts after the badge, and the VIP mark ends before the first character.
        assertTrue(badge[0] >= m[0] && vip[0] > badge[0] && vip[0] + row.findViewById(R.id.vipImage).getWidth() <= words);
    }

    /** L15 refusal: the flower (one rose to the host) without roses opens the balance dialog, leading to recharge. */
    @Test
    public void l15FlowerWithoutRosesAsksToRecharge() {
        // A zero balance, so even a single rose is more than the account holds.
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"roseNum\":0}");
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputFlowerBtn).performClick();
        // The dialog may only appear after an asynchronous balance check, hence the wait rather
        // than an immediate read.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog balance = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您的玫瑰余额不足，去充值", shadowOf(balance).getMessage().toString());
        // The positive button leads on to the recharge sheet.
        balance.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(room, RechargeBalanceFragment.class);
        // Nothing was charged, so the balance stays 0.
        assertEquals(0, roses(1002));
    }

    /** L17 refusal: a packet below the configured minimum is not sent. */
    @Test
    public void l17PacketBelowMinimumRefused() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputMore).performClick();
        shown(room, MoreOperationFragment.class).getView().findViewById(R.id.redPacketView).performClick();
        // The form is the first child fragment of the packet panel; its views are looked up inside
        // it.
        View form = shown(room, SendRedPacketPanelFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        // Open-time choices load asynchronously, and the item(..., 0) pick below needs at least
        // one.
        waitUntil(() -> ((RecyclerView) form.findViewById(R.id.openTimeRcv)).getAdapter().getItemCount() > 0);
        ((EditText) form.findViewById(R.id.totalRoseNum)).setText("5");
        ((EditText) form.findViewById(R.id.totalPacketNum)).setText("2");
        // Condition and open time are both chosen, so the only failing rule is the amount: 5 roses
        // is under the minimum of 10.
        item(form.findViewById(R.id.conditionRcv), 0).findViewById(R.id.conditionTv).performClick();
        item(form.findViewById(R.id.openTimeRcv), 0).findViewById(R.id.conditionTv).performClick();
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals("最低金额10支玫瑰", latestToast());
        // No drop request was recorded, so the refusal happens before any call goes out.
        assertEquals("[]", StandIns.control("records?path=lucky/drop", null));
    }

    /** L17: the packet panel is shown again once the phone is turned. */
    @Test
    public void l17PacketPanelOutlivesTurningThePhone() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputMore).performClick();
        shown(room, MoreOperationFragment.class).getView().findViewById(R.id.redPacketView).performClick();
        shown(room, SendRedPacketPanelFragment.class);

        // Turning to landscape recreates the activity; the panel and its inner form fragment must
        // come back in the new instance.
        LiveAudienceActivity turned = reconfigure(room, "+land");
        SendRedPacketPanelFragment panel = shown(turned, SendRedPacketPanelFragment.class);
        assertTrue(panel.getChildFragmentManager().getFragments().get(0).isAdded());
    }

    /**
     * L16: recharge from the gift panel: a price and Alipay are chosen; the payment ends unpaid
     * (the cashier is left), and only a payment the test marks paid reports success.
     */
    @Test
    public void l16RechargeInRoomEndsUnpaid() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputGiftBtn).performClick();
        shown(room, GiftPanelFragment.class).getView().findViewById(R.id.rechargeBtn).performClick();
        RechargeBalanceFragment recharge = shown(room, RechargeBalanceFragment.class);
        View view = recharge.getView();
        waitUntil(() -> ((TextView) view.findViewById(R.id.balanceNumView)).getText().toString().equals("500"));
        RecyclerView prices = view.findViewById(R.id.recyclerView);
        waitUntil(() -> prices.getAdapter() != null);
        // Confirming before a payment type is picked is refused with a toast.
        view.findViewById(R.id.payConfirmBtn).performClick();
        assertEquals("请先选择支付类型", latestToast());

        // Price row 2 costs ¥30, which the confirm button then shows.
        item(prices, 2).findViewById(R.id.viewPanel).performClick();
        assertEquals("充值（¥30）", ((TextView) view.findViewById(R.id.payConfirmBtn)).getText().toString());
        view.findViewById(R.id.aliPayPanel).performClick();
        view.findViewById(R.id.payConfirmBtn).performClick();
        // The payment is left unpaid: the toast reports cancellation and the sheet stays open.
        waitUntil(() -> "取消充值".equals(latestToast()));
        assertTrue(recharge.isAdded());
        String order = StandIns.control("records?path=balance/app/recharge", null);
        // The order amount is in fen, so ¥30 gives 3000, paid through the Alipay app channel.
        assertTrue(order, order.contains("\"amount\":3000") && order.contains("ALI_APP"));

        // The next payment is answered as paid, so a second confirm on the same sheet completes
        // it.
        PayTask.answerNextPayment("9000");
        view.findViewById(R.id.payConfirmBtn).performClick();
        waitUntil(() -> "充值成功".equals(latestToast()));
        idle();
        // Success closes the sheet; 500 + 300 = 800, so the ¥30 row adds 300 roses.
        assertFalse(recharge.isAdded());
        assertEquals(800, roses(1002));
    }

    /** L16 after the phone is turned: the sheet the system re-creates still pays through Alipay. */
    @Test
    public void l16RechargeAfterTurningThePhone() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputGiftBtn).performClick();
        shown(room, GiftPanelFragment.class).getView().findViewById(R.id.rechargeBtn).performClick();
        shown(room, RechargeBalanceFragment.class);
        // The sheet is looked up in the recreated landscape activity, so its views are new
        // instances.
        RechargeBalanceFragment recharge = shown(reconfigure(room, "+land"), RechargeBalanceFragment.class);
        View view = recharge.getView();
        RecyclerView prices = view.findViewById(R.id.recyclerView);
        waitUntil(() -> prices.getAdapter() != null);
        item(prices, 2).findViewById(R.id.viewPanel).performClick();
        // After the turn, the Alipay option must still appear once a price is picked.
        assertEquals(View.VISIBLE, view.findViewById(R.id.aliPayPanel).getVisibility());
        view.findViewById(R.id.aliPayPanel).performClick();

        PayTask.answerNextPayment("9000");
        view.findViewById(R.id.payConfirmBtn).performClick();
        waitUntil(() -> "充值成功".equals(latestToast()));
        assertEquals(800, roses(1002));
    }

    /** L17: "more" → red packet: a lucky packet of 100 roses in 5 shares for everyone, opening at once. */
    @Test
    public void l17SendLuckyRedPacket() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        sendLuckyPacket(room);
        String drop = StandIns.control("records?path=lucky/drop", null);
        assertTrue(drop, drop.contains("\"amount\":100") && drop.contains("\"num\":5") && drop.contains("\"packageType\":1"));
        // 100 of the 500 roses went into the packet: 500 − 100 = 400.
        assertEquals(400, roses(1002));
        waitUntil(() -> room.findViewById(R.id.packetLay).getVisibility() == View.VISIBLE);
    }

    /** L18: the packet dropped in the room counts down, comes up, and tapping it wins a share. */
    @Test
    public void l18GrabRedPacket() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        sendLuckyPacket(room);
        SVGAImageView packet = room.findViewById(R.id.redPacketImageView);
        // The tap waits for the packet animation to run, i.e. for the countdown to be over.
        waitUntil(packet::isAnimating);
        packet.performClick();
        TextView tip = room.findViewById(R.id.redPacketTipView);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("恭喜你获得20支玫瑰", tip.getText().toString());
        // 400 after sending plus one 20-rose share gives 420.
        assertEquals(420, roses(1002));
    }

    /**
     * Sends a 100-rose packet in 5 shares from the more menu and returns after the success toast;
     * it first waits for the form to show a 500-rose balance, so callers must enter with that
     * balance untouched.
     */
    private static void sendLuckyPacket(LiveAudienceActivity room) {
        room.findViewById(R.id.inputMore).performClick();
        shown(room, MoreOperationFragment.class).getView().findViewById(R.id.redPacketView).performClick();
        SendRedPacketPanelFragment panel = shown(room, SendRedPacketPanelFragment.class);
        View form = panel.getChildFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> ((TextView) form.findViewById(R.id.leftRoseNum)).getText().toString().equals("500朵"));
        waitUntil(() -> ((RecyclerView) form.findViewById(R.id.openTimeRcv)).getAdapter().getItemCount() > 0);
        ((EditText) form.findViewById(R.id.totalRoseNum)).setText("100");
        ((EditText) form.findViewById(R.id.totalPacketNum)).setText("5");
        item(form.findViewById(R.id.conditionRcv), 0).findViewById(R.id.conditionTv).performClick();
        View confirm = form.findViewById(R.id.confirmBtn);
        // Confirm stays disabled with amount, count and condition filled until an open time is
        // also chosen.
        assertFalse(confirm.isEnabled());
        item(form.findViewById(R.id.openTimeRcv), 0).findViewById(R.id.conditionTv).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitUntil(() -> "红包发送成功".equals(latestToast()));
    }

    /** L19: the room's packet list, then my packet records (received), then a packet's details. */
    @Test
    public void l19RedPacketListRecordsAndDetail() {
        // Both packets are stamped from one clock reading; the second is a minute older and
        // already carries a 20-rose receive by account 1002.
        long now = System.currentTimeMillis();
        dropPacket(7001, "0", now, "[]");
        dropPacket(7002, "3", now - 60000, "[{\"id\":8001,\"accountId\":1002,\"amount\":20,\"redPackageId\":7002,"
                + "\"redPackageType\":2,\"createTime\":" + now + "}]");
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.packetLay).performClick();
        RedPacketListFragment list = shown(room, RedPacketListFragment.class);
        RecyclerView packets = list.getView().findViewById(R.id.packetListRcv);
        // Only one of the two dropped packets is listed.
        waitUntil(() -> packets.getAdapter().getItemCount() == 1);
        assertTrue(texts(packets).contains("张伟"));
        list.getView().findViewById(R.id.packetRecordTv).performClick();

        RedPacketRecordActivity records = follow(room, RedPacketRecordActivity.class);
        // 20 received across 1 packet matches the single receive placed on packet 7002.
        waitUntil(() -> ((TextView) records.findViewById(R.id.receivedNumTv)).getText().toString().equals("20"));
        assertEquals("1", ((TextView) records.findViewById(R.id.redPacketNumTv)).getText().toString());
        // The first income row opens that packet's detail screen, whose receiver list names the
        // account that took the share.
        item(records.findViewById(R.id.incomeRecyclerView), 0).findViewById(R.id.itemView).performClick();

        RedPacketDetailActivity detail = follow(records, RedPacketDetailActivity.class);
        waitUntil(() -> ((TextView) detail.findViewById(R.id.packetNameTv)).getText().toString().equals("张伟的普通红包"));
        assertTrue(texts(detail.findViewById(R.id.getRecyclerView)).contains("陈浩"));
    }

    /** L20: share the room to a friend in the app; WeChat is not installed, so that share is refused. */
    @Test
    public void l20ShareRoomToFriend() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputShareBtn).performClick();
        // The WeChat share is refused with a toast because no WeChat app is installed.
        shown(room, ShareLvsFragment.class).getView().findViewById(R.id.shareWxFriendBtn).performClick();
        assertEquals("你没有安装微信", latestToast());
        // The share sheet is looked up again after the refused share, and the in-app friend share
        // is chosen.
        shown(room, ShareLvsFragment.class).getView().findViewById(R.id.shareFriendBtn).performClick();

        View list = shown(room, AudienceShareListFragment.class).getView();
        assertEquals("我的好友", ((TextView) list.findViewById(R.id.titleView)).getText().toString());
        RecyclerView friends = list.findViewById(R.id.recyclerView);
        waitUntil(() -> friends.getAdapter().getItemCount() > 0);
        View friend = item(friends, 0);
        assertEquals("林小雨", ((TextView) friend.findViewById(R.id.nickNameTv)).getText().toString());
        friend.findViewById(R.id.itemLay).performClick();
        TextView confirm = list.findViewById(R.id.confirmBtn);
        // Picking one friend puts the count 1 in the confirm label.
        assertEquals("发送邀请（1）", confirm.getText().toString());
        confirm.performClick();
        waitUntil(() -> "操作成功".equals(latestToast()));
        String invite = StandIns.control("records?path=im/sendinvite", null);
        // The invite goes to id 21001, one of the two receivers paid in the group gift test, with
        // the INVITE_TO_LVS type and the room id.
        assertTrue(invite, invite.contains("\"txUserIds\":[\"21001\"]") && invite.contains("INVITE_TO_LVS") && invite.contains("room1001"));
    }

    /** L21: report the room from "more": a reason is required, the text is optional. */
    @Test
    public void l21ReportRoom() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputMore).performClick();
        shown(room, MoreOperationFragment.class).getView().findViewById(R.id.reportView).performClick();
        View report = shown(room, LiveReportFragment.class).getView();
        View submit = report.findViewById(R.id.reportBtn);
        // Submit starts disabled; a reason has to be chosen first.
        assertFalse(submit.isEnabled());
        // The third reason row is chosen and its label checked before the tap.
        View reason = item(report.findViewById(R.id.recycleView), 2).findViewById(R.id.itemTv);
        assertEquals("广告诈骗", ((TextView) reason).getText().toString());
        reason.performClick();
        ((EditText) report.findViewById(R.id.reportEdt)).setText("拉人去别的平台");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil(() -> "举报成功".equals(latestToast()));
        String sent = StandIns.control("records?path=room/complaint", null);
        // The complaint must carry the room id, the chosen reason and the typed text.
        assertTrue(sent, sent.contains("\"roomId\":\"room1001\"") && sent.contains("广告诈骗") && sent.contains("拉人去别的平台"));
    }

    /** L22: tapping the host's name opens her card; "@Ta" starts a chat line addressed to her. */
    @Test
    public void l22MemberCardAtSomeone() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.hostNameView).performClick();
        View card = shown(room, AccountInfoFragment.class).getView();
        waitUntil(() -> ((TextView) card.findViewById(R.id.nameView)).getText().toString().equals("林小雨"));
        // As audience, the card shows the control panel and the more button but hides the kick-out
        // button.
        assertEquals(View.VISIBLE, card.findViewById(R.id.controlPanel).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.moreBtn).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.kickOutAnchorBtn).getVisibility());
        card.findViewById(R.id.atSomeoneBtn).performClick();
        idle();
        EditText edit = room.findViewById(R.id.msgEditView);
        // @Ta fills the input with the host's name after an @ and a trailing space, so the
        // appended words follow directly.
        assertEquals("@林小雨 ", edit.getText().toString());
        edit.append("周末一起爬山吧");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertTrue(texts(room.findViewById(R.id.chatListView)).contains("@林小雨 周末一起爬山吧"));
    }

    /** L24: the host's contribution list ranks who sent her gifts; a row opens that member's card. */
    @Test
    public void l24HostContributionList() {
        // Enters with a different account from most tests, so the one contributor listed is
        // another member.
        LiveAudienceActivity room = enter("13800000004", LiveAudienceActivity.class, "room1001", 1);
        View host = room.findViewById(R.id.hostContributePanel);
        // The contribution panel is tapped only once it has become enabled.
        waitUntil(host::isEnabled);
        host.performClick();
        RecyclerView list = shown(room, ContributionListFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = item(list, 0);
        assertEquals("陈浩", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        // One contributor, credited with 20 roses.
        assertEquals("20", ((TextView) row.findViewById(R.id.contNumView)).getText().toString());
        // Tapping the row's avatar opens that member's card, not the host's.
        row.findViewById(R.id.avatarView).performClick();
        idle();
        View card = shown(room, AccountInfoFragment.class).getView();
        waitUntil(() -> ((TextView) card.findViewById(R.id.nameView)).getText().toString().equals("陈浩"));
    }

    /** L27: the close button asks first; confirming leaves the room and reports the exit. */
    @Test
    public void l27LeaveRoom() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.closeBtn).performClick();
        // The close button's dialog is read without waiting, so it must be shown synchronously on
        // the click.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认要关闭该直播间么？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(room::isFinishing);
        // The exit is reported with the EXIT_ROOM type.
        waitUntil(() -> StandIns.control("records?path=room/audience/notify", null).contains("EXIT_ROOM"));
        // Account 1002's audience relation for the room must be gone from the service state.
        assertFalse(StandIns.control("state", null).contains("\"kind\":\"room:audience\",\"a\":1002"));
    }

    /**
     * Stores a red packet from account 1004 in room1001: 100 roses in 5 shares with 80 left,
     * packet type 2. receives is spliced in as raw JSON, so it must be valid array text such as
     * "[]", while launcherType goes in quoted as a string.
     */
    private static void dropPacket(int id, String launcherType, long time, String receives) {
        StandIns.control("merge?coll=packets&field=id&value=" + id, "{\"accountId\":1004,\"roomId\":\"room1001\",\"sequenceId\":\"seq1001\","
                + "\"amount\":100,\"leftAmount\":80,\"num\":5,\"packageType\":2,\"receiveType\":\"1\",\"launcherType\":\"" + launcherType
                + "\",\"status\":1,\"receives\":" + receives + ",\"createTime\":" + time + "}");
    }
}
