package cn.calvera.love.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.chat.ChatAppTest;

import org.junit.Test;

public class ChatMessageListFragmentTest extends ChatAppTest {

    @Test
    public void c1SeeConversationList() {
        ChatMessageListFragment page = openChatTab("13800000001", ChatMessageListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        row(list, "陈浩");
        assertTrue(holds(row(list, "系统通知"), "欢迎来到这里"));
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
