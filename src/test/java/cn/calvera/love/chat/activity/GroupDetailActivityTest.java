/*
 * Drives the group screens of the chat tab from end to end under Robolectric. Each test signs in
 * by phone through openChatTab and reaches either a group list or a group chat. It then clicks
 * through to GroupDetailActivity and the screens that GroupDetailActivity opens. Results are
 * checked on the visible views and on the JSON bodies the app sent to group paths, which are read
 * back with awaitSent and sentTo. openDetail and recommendedGroup share the navigation and return
 * only once the detail has loaded, so every test starts from a settled screen.
 */
package cn.calvera.love.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.fragment.ChatGroupListFragment;
import cn.calvera.love.chat.fragment.ChatMessageListFragment;
import cn.calvera.love.chat.fragment.GroupNoticeDialog;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The fields main and panel used below are inherited from ChatAppTest, together with helpers such
 * as row, follow, waitUntil and awaitSent.
 */
public class GroupDetailActivityTest extends ChatAppTest {

    /** Opens the group chat 深圳单身交友群 from the message tab and its detail from the title bar. */
    private GroupDetailActivity openDetail(String phone) {
        ChatMessageListFragment page = openChatTab(phone, ChatMessageListFragment.class);
        // row finds the list item holding that text, and the click goes to that item's topPanel
        // child rather than to the item itself.
        row(page.getView().findViewById(R.id.recyclerView), "深圳单身交友群").findViewById(R.id.topPanel).performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        chat.findViewById(R.id.moreBtn).performClick();
        GroupDetailActivity detail = follow(chat, GroupDetailActivity.class);
        // The detail fills its views after a request, so waiting for the member count text makes
        // sure the group data has arrived before callers press editBtn, exitBtn, mem5 or
        // memNumbLay.
        waitUntil(() -> "群成员3".equals(((TextView) detail.findViewById(R.id.memberNumTv)).getText().toString()));
        return detail;
    }

    /** The chat tab's third page, 群聊, lists the account's groups and recommended ones. */
    @Test
    public void c15BrowseMyAndRecommendedGroups() {
        ChatGroupListFragment groups = openChatTab("13800000002", ChatGroupListFragment.class);
        TabLayout tabs = panel.getView().findViewById(R.id.tabHost);
        assertEquals("群聊", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        assertTrue(tabs.getTabAt(2).isSelected());
        row(groups.getView().findViewById(R.id.groupRcv), "深圳单身交友群").findViewById(R.id.itemLay).performClick();
        // The chat intent is only inspected and never followed; the test checks that it targets
        // ChatActivity with the group's tx id.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g3001", chat.getStringExtra("targetTxId"));

        // The same fragment is reused, so the recommended list is read from the page already open.
        GroupDetailActivity detail = recommendedGroup(groups);
        assertEquals("加入群聊(消耗1玫瑰)", ((TextView) detail.findViewById(R.id.joinBtn)).getText().toString());
    }

    /** A man without a rose is asked to recharge; with one he joins and it is spent. */
    @Test
    public void c16JoiningAGroupCostsAManOneRose() {
        // Starting the man at zero roses makes the first join hit the balance check instead of
        // joining.
        account(1002, "{\"roseNum\": 0}");
        GroupDetailActivity detail = recommendedGroup(openChatTab("13800000002", ChatGroupListFragment.class));
        detail.findViewById(R.id.joinBtn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog balance = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的玫瑰余额不足，去充值", shadowOf(balance).getMessage().toString());
        // The negative button closes the prompt without going to recharge, which leaves the detail
        // open for the second attempt.
        balance.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // With exactly one rose the join goes through and closes the detail; passing an empty
        // object on the next check reads the stored count back, which is expected to fall from 1
        // to 0.
        account(1002, "{\"roseNum\": 1}");
        detail.findViewById(R.id.joinBtn).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(0, account(1002, "{}").get("roseNum").getAsInt());
    }

    /** Opens the recommended group 杭州相亲群 from the list, once its detail offers to join. */
    private GroupDetailActivity recommendedGroup(ChatGroupListFragment groups) {
        row(groups.getView().findViewById(R.id.recommondRcv), "杭州相亲群").findViewById(R.id.itemLay).performClick();
        GroupDetailActivity detail = follow(main, GroupDetailActivity.class);
        // A visible join button is the sign that the detail loaded the group as one this account
        // has not joined.
        waitUntil(() -> detail.findViewById(R.id.joinBtn).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void c16LeaveAGroup() {
        GroupDetailActivity detail = openDetail("13800000002");
        assertEquals("深圳单身交友群", ((TextView) detail.findViewById(R.id.groupNameTv)).getText().toString());
        detail.findViewById(R.id.exitBtn).performClick();

        // Leaving sends the group id and the member's tx user id to im/group/deletmember, and the
        // detail then finishes.
        JsonAssert.equal("g3001", "11002", awaitSent("im/group/deletmember"));
        waitUntil(detail::isFinishing);
    }

    @Test
    public void c17OwnerEditsNoticeAndBackground() throws Exception {
        GroupDetailActivity detail = openDetail("13800000001");
        detail.findViewById(R.id.editBtn).performClick();
        // idle runs the pending fragment transaction so that the notice dialog and its view exist
        // before they are looked up.
        idle();
        GroupNoticeDialog notice = (GroupNoticeDialog) detail.getSupportFragmentManager().findFragmentByTag("personalSignFragment");
        ((EditText) notice.getView().findViewById(R.id.signEt)).setText("周六一起爬山");
        notice.getView().findViewById(R.id.confirmBtn).performClick();
        // This first update body carries only the new announcement; the background upload below
        // produces a second one.
        assertEquals("周六一起爬山", awaitSent("im/group/update").get("announcement").getAsString());

        // The storage permissions are granted before photoBtn is pressed, so the picker opens
        // without a runtime prompt.
        shadowOf(detail.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        detail.findViewById(R.id.photoBtn).performClick();
        idle();
        // The picker is found by type among all fragments; if none were shown, picker stays null
        // and the click below fails the test.
        GalleryCameraFragment picker = null;
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryCameraFragment) picker = (GalleryCameraFragment) f;
        }
        // Choosing the gallery starts an activity for a result, which is answered below.
        picker.getView().findViewById(R.id.dialog_tv_select).performClick();
        // A real 20 by 20 PNG is written into the cache directory, so the upload path has a
        // readable file behind the returned Uri.
        File photo = new File(detail.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered to the very intent the picker started, with RESULT_OK and the
        // photo's file Uri as data.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> "照片上传成功".equals(latestToast()));
        // Index 1 is the background update because index 0 was the announcement update sent
        // earlier in this test.
        waitUntil(() -> sentTo("im/group/update").size() == 2);
        assertTrue(sentTo("im/group/update").get(1).getAsJsonObject().get("bgPhoto").getAsString().contains("/files/"));
    }

    @Test
    public void c18InviteAFriendIntoMyGroup() {
        GroupDetailActivity detail = openDetail("13800000001");
        // The fifth member slot is the invite entry, not a member.
        assertEquals("邀请", ((TextView) detail.findViewById(R.id.nickNameTv5)).getText().toString());
        detail.findViewById(R.id.mem5).performClick();
        InviteActivity invite = follow(detail, InviteActivity.class);
        ((com.google.android.material.tabs.TabLayout) invite.findViewById(R.id.tabHost)).getTabAt(1).select();
        row(invite.findViewById(R.id.friendRcv), "陈浩").findViewById(R.id.itemLay).performClick();
        invite.findViewById(R.id.confirmBtn).performClick();

        // The invitation goes out on im/group/sendmsg with the chosen friend's tx id first in
        // txUserIds.
        assertEquals("11002", awaitSent("im/group/sendmsg").getAsJsonArray("txUserIds").get(0).getAsString());
        waitUntil(invite::isFinishing);
    }

    @Test
    public void c19OwnerSearchesAndRemovesAMember() {
        GroupDetailActivity detail = openDetail("13800000001");
        detail.findViewById(R.id.memNumbLay).performClick();
        GroupMemberActivity members = follow(detail, GroupMemberActivity.class);
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // This bare row call checks that the member is listed before any search.
        row(list, "陈浩");
        ((SearchView) members.findViewById(R.id.searchView)).setQuery("陈", true);
        // The query narrows the list to the one matching member.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, "陈浩").findViewById(R.id.actionBtn).performClick();

        JsonAssert.equal("g3001", "11002", awaitSent("im/group/deletmember"));
        // Removing the member empties the filtered list.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Checks that a membership request body names the expected txGroupId and txUserId, as both the
     * leave and the remove paths send.
     */
    private static class JsonAssert {
        static void equal(String group, String user, com.google.gson.JsonObject body) {
            assertEquals(group, body.get("txGroupId").getAsString());
            assertEquals(user, body.get("txUserId").getAsString());
        }
    }
}
