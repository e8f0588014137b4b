/*
 * Tests of the chat tab's conversation list for account 13800000001, driven through the
 * ChatAppTest helpers. Each test opens the tab and finds rows by the text they show. It then acts
 * through the real views, such as clicks, long clicks, the confirm dialog and the send button. It
 * waits until StandIns has recorded the backend request the action causes, then refreshes and
 * reads the rows again. refresh ties the steps together: it starts the SmartRefreshLayout and
 * blocks until its private state falls back to None, so counts are read only after the reload has
 * landed.
 */
package cn.calvera.love.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.CommonStyleDialog;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.data.chat.ChatSessionResponse;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

public class ChatMessageListFragmentTest extends ChatAppTest {

    @Test
    public void c1SeeConversationList() {
        ChatMessageListFragment page = openChatTab("13800000001", ChatMessageListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        assertTrue(holds(row(list, "深圳单身交友群"), "欢迎大家"));
        assertTrue(holds(row(list, "系统通知"), "陈浩成为了你的守护者"));
        // The account's seeded data gives nine conversations, including the group and system rows
        // checked above.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    /** A message sent in a conversation becomes its row's text; a deleted row stays away on refresh. */
    @Test
    public void c1SentMessageShowsInItsRowAndADeletedRowStaysAway() {
        ChatMessageListFragment page = openChatTab("13800000001", ChatMessageListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // The click goes to topPanel, the part of the row that takes taps, rather than to the
        // row's root view.
        row(list, "周末有空吗").findViewById(R.id.topPanel).performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        // The chat holds the message its row shows.
        row(chat.findViewById(R.id.tuikit_chat_message_layout), "周末有空吗");
        // Sending waits for the chat's session data, read by reflection; a non-null restChatNum
        // marks it as loaded, so the send below is not tried before the chat knows its session.
        waitUntil(() -> ((ChatSessionResponse.ChatSession) field(chat, "chatSessionData")).restChatNum != null);
        ((EditText) chat.findViewById(R.id.tuikit_chat_message_input)).setText("明天见");
        chat.findViewById(R.id.tuikit_send_btn).performClick();
        // The send counts as done only once the backend records a request on im/callback, so the
        // refresh below reads a list that already holds the message.
        awaitSent("im/callback");

        // Without the refresh the tab keeps its old rows, and the sent text would not be found.
        refresh(page);
        assertTrue(holds(row(list, "明天见"), "张伟"));
        // A long click on the row asks for deletion through a CommonStyleDialog shown among the
        // fragment's child fragments.
        row(list, "明天见").findViewById(R.id.topPanel).performLongClick();
        idle();
        // Every CommonStyleDialog is confirmed; if none was shown, nothing is clicked and
        // awaitSent below waits in vain.
        for (Fragment dialog : page.getChildFragmentManager().getFragments()) {
            if (dialog instanceof CommonStyleDialog) dialog.getView().findViewById(R.id.tv_sure).performClick();
        }
        awaitSent("im/delmsg");
        refresh(page);
        // The count falls from nine to eight, so only the deleted conversation is gone.
        assertEquals(8, list.getAdapter().getItemCount());
        // The rows are laid out again so that holds looks through the list as it now stands, not
        // through views left from before the refresh.
        layout(list);
        assertFalse(holds(list, "明天见"));
    }

    /** A message to me, as the IM service tells the server of it, shows in the open tab's row at once. */
    @Test
    public void c1AMessageToMeUpdatesTheOpenTab() throws Exception {
        ChatMessageListFragment page = openChatTab("13800000001", ChatMessageListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        row(list, "周末有空吗");
        // The request is posted as account 1002, in the shape the IM service uses to report a
        // message from 11002 to 21001; no refresh follows, so the row must change while the tab
        // stays open.
        sendAs(1002, "im/callback", "{\"From_Account\":\"11002\",\"To_Account\":\"21001\","
                + "\"MsgBody\":[{\"MsgType\":\"TIMTextElem\",\"MsgContent\":{\"Text\":\"晚上一起吃饭吗\"}}]}");
        assertTrue(holds(row(list, "晚上一起吃饭吗"), "陈浩"));
    }

    private static void refresh(ChatMessageListFragment page) {
        SmartRefreshLayout layout = page.getView().findViewById(R.id.refreshLayout);
        layout.autoRefresh();
        // field reads the layout's private state by reflection, and String.valueOf turns a null
        // state into "null" instead of throwing, so the wait simply goes on.
        waitUntil(() -> "None".equals(String.valueOf(field(layout, "state"))));
    }
}
