/*
 * Checks where each fixed row of the message tab leads. entry signs in with a phone, opens the
 * message page, taps the row with the given title, and follows the activity that row starts; each
 * test then acts on that screen. Activities started from those screens are read from Robolectric's
 * shadow and never launched, and server effects are confirmed through the request bodies returned
 * by awaitSent. The phone chosen for the sign-in decides whose data each screen shows and whether
 * the account sees VIP content.
 */
package cn.calvera.love.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.fragment.ChatMessageListFragment;
import cn.calvera.love.mine.activity.BuyVipActivity;
import cn.calvera.love.mine.activity.VipActivity;
import cn.calvera.love.zone.activity.PostDetailActivity;

import org.junit.Test;

/** The screens the message tab opens from its fixed rows. */
public class MessageEntriesTest extends ChatAppTest {

    /** Taps the message tab's row with the title and answers the screen it opens. */
    private <T extends Activity> T entry(String phone, String title, Class<T> screen) {
        ChatMessageListFragment page = openChatTab(phone, ChatMessageListFragment.class);
        row(page.getView().findViewById(R.id.recyclerView), title).findViewById(R.id.topPanel).performClick();
        return follow(main, screen);
    }

    /**
     * Each call consumes the next started intent from the shadow, so a second call expects a
     * second start.
     */
    private static void assertStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void c20ReadNotificationsAndRenewVip() {
        SystemNotificationActivity notices = entry("13800000001", "系统通知", SystemNotificationActivity.class);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // The bare row call checks only that the welcome notice is listed.
        row(list, "欢迎来到这里");
        row(list, "VIP会员").findViewById(R.id.msgBodyView).performClick();
        assertStarted(notices, BuyVipActivity.class);
    }

    @Test
    public void c21SeeAndDeleteRecentVisitors() {
        VisitorActivity visitors = entry("13800000001", "最近访客", VisitorActivity.class);
        View visitor = row(visitors.findViewById(R.id.recyclerView), "赵磊");
        // For this account the visitor list is not dimmed, so its rows can be used.
        assertEquals(View.GONE, visitors.findViewById(R.id.dimView).getVisibility());
        visitor.findViewById(R.id.delBtn).performClick();

        // Deleting a visitor sends that visitor's member id to im/delrecentvisitors, and the row
        // then disappears.
        assertEquals(1006, awaitSent("im/delrecentvisitors").get("memberId").getAsInt());
        waitUntil(() -> ((RecyclerView) visitors.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 0);
    }

    @Test
    public void c22ChatWithSomeoneWhoLikedMe() {
        PeopleFavorMeActivity likes = entry("13800000001", "喜欢我的", PeopleFavorMeActivity.class);
        row(likes.findViewById(R.id.recyclerView), "赵磊").findViewById(R.id.topPanel).performClick();
        Intent chat = shadowOf(likes).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("11006", chat.getStringExtra("targetTxId"));
    }

    /** Who liked a non-VIP account stays dimmed behind the VIP offer. */
    @Test
    public void likesOfANonVipAreLockedBehindVip() {
        PeopleFavorMeActivity likes = entry("13800000003", "喜欢我的", PeopleFavorMeActivity.class);
        row(likes.findViewById(R.id.recyclerView), "张伟").findViewById(R.id.topPanel).performClick();
        // A null result means tapping the row started no chat while the list is locked.
        assertEquals(null, shadowOf(likes).getNextStartedActivity());
        assertEquals(View.VISIBLE, likes.findViewById(R.id.dimView).getVisibility());
        likes.findViewById(R.id.vipBtn).performClick();
        assertStarted(likes, VipActivity.class);
    }

    /** 刘芳, then 陈浩 go on mic in the matchmaker 王静怡's room: he finds her in his records. */
    @Test
    public void c23OpenAMatchmakingRecordsChat() throws Exception {
        // Both mic requests are sent before entry opens the records page, so the page finds them
        // when it loads.
        sendAs(1005, "room/compete/anchor", "{\"roomId\": \"room1003\"}");
        sendAs(1002, "room/compete/anchor", "{\"roomId\": \"room1003\"}");
        LvsAnchorRecordActivity records = entry("13800000002", "相亲记录", LvsAnchorRecordActivity.class);
        row(records.findViewById(R.id.recyclerView), "刘芳").findViewById(R.id.topPanel).performClick();
        Intent chat = shadowOf(records).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("21005", chat.getStringExtra("targetTxId"));
    }

    @Test
    public void c24OpenAndDeletePostReminders() {
        PostRemindListActivity reminders = entry("13800000001", "动态提醒", PostRemindListActivity.class);
        RecyclerView list = reminders.findViewById(R.id.postRcv);
        row(list, "评论了你的动态").findViewById(R.id.topPanel).performClick();
        Intent post = shadowOf(reminders).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing postId fails against 5001.
        assertEquals(5001L, post.getLongExtra("postId", 0));

        row(list, "点赞了你的动态").findViewById(R.id.delBtn).performClick();
        // Deleting the like reminder sends type 1 to im/delete/zonevisitor.
        assertEquals(1, awaitSent("im/delete/zonevisitor").get("type").getAsInt());
        // Only the comment reminder should remain after the delete, as the next line checks.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(holds(list, "评论了你的动态"));
    }
}
