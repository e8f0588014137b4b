/*
 * Tests the friend page of the chat tab and the friend-request screen it opens. Friend search is
 * verified by the nickname that reaches the im/friends request and by the profile intent a tapped
 * row starts. applyPage opens the request list and selects a tab: tab 0 for received requests and
 * tab 1 for sent ones. A received request is accepted from its page, and the result is checked in
 * the sent body, in a toast and in the emptied list.
 */
package cn.calvera.love.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.activity.FriendApplyListActivity;

import org.junit.Test;

public class ChatFriendListFragmentTest extends ChatAppTest {

    @Test
    public void c8SearchFriendsAndOpenOne() {
        ChatFriendListFragment page = openChatTab("13800000001", ChatFriendListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        row(list, "陈浩");
        // The new-friends badge reads one pending request before the search starts.
        waitUntil(() -> "1个".equals(((TextView) page.getView().findViewById(R.id.newNumView)).getText().toString()));
        ((SearchView) page.getView().findViewById(R.id.searchView)).setQuery("陈", true);
        // The list's first load went to the same path; the search comes after it.
        waitUntil(() -> awaitSent("im/friends").has("nickname"));
        // Once a body with a nickname has been seen, the latest body for that path carries the
        // search text.
        assertEquals("陈", awaitSent("im/friends").get("nickname").getAsString());
        row(list, "陈浩").findViewById(R.id.topPanel).performClick();
        // idle lets the click's activity start be recorded before the shadow is read.
        idle();

        Intent profile = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002L, profile.getLongExtra("accountId", 0));
    }

    /** Opens 新朋友 from the friend tab and answers its page at the tab index. */
    private Fragment applyPage(String phone, int tab) {
        ChatFriendListFragment page = openChatTab(phone, ChatFriendListFragment.class);
        page.getView().findViewById(R.id.newFriendBtn).performClick();
        FriendApplyListActivity applies = follow(page.getActivity(), FriendApplyListActivity.class);
        ((com.google.android.material.tabs.TabLayout) applies.findViewById(R.id.tabHost)).getTabAt(tab).select();
        idle();
        for (Fragment f : applies.getSupportFragmentManager().getFragments()) {
            // For tab 0 this returns the FriendApplyingListFragment; for tab 1 it returns the
            // first fragment of any other type, which relies on the screen holding only its two
            // pages.
            if (f instanceof FriendApplyingListFragment == (tab == 0)) return f;
        }
        // Reached only when no fragment matched the chosen tab.
        throw new AssertionError();
    }

    @Test
    public void c9AgreeAReceivedFriendRequest() {
        Fragment received = applyPage("13800000001", 0);
        row(received.getView().findViewById(R.id.recyclerView), "张伟").findViewById(R.id.actionBtn).performClick();

        // Accepting sends the requester's tx user id as memberTxUserId to im/agreefriend.
        assertEquals("11004", awaitSent("im/agreefriend").get("memberTxUserId").getAsString());
        waitUntil(() -> "操作成功".equals(latestToast()));
        // The accepted request leaves the received list empty.
        assertEquals(0, ((RecyclerView) received.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void c10SeeTheFriendRequestsISent() {
        Fragment sent = applyPage("13800000004", 1);
        // holds checks that the sent request's row also shows the age text.
        assertTrue(holds(row(sent.getView().findViewById(R.id.recyclerView), "林小雨"), "26岁"));
    }
}
