/*
 * Opens the customer-service chat from the mine tab and checks that entering it reports an
 * ENTER_CONVERSATION ping for the service target. It then sends one message and waits for it to
 * appear in the chat list.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;

import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Writing to customer service from the mine tab (M19).
 */
public class AdviceActivityTest extends MineTest {

    @Test
    public void m19WriteToCustomerService() {
        AdviceActivity advice = openEntry("13800000002", R.id.adviceLay, AdviceActivity.class);
        waitUntil(() -> "客服小诚".equals(text(advice, R.id.titleView)));
        // The ping may be recorded after the title shows, so its record is polled before the first
        // entry is read.
        waitUntil(() -> records("ping/imping").size() > 0);
        JsonObject entered = records("ping/imping").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals("21009", entered.get("txTargetId").getAsString());
        assertEquals("ENTER_CONVERSATION", entered.get("action").getAsString());

        ((EditText) advice.findViewById(R.id.tuikit_chat_message_input)).setText("你好，想咨询充值");
        // The send button takes the text set just above; nothing else is typed into the chat.
        click(advice, R.id.tuikit_send_btn);
        RecyclerView messages = advice.findViewById(R.id.tuikit_chat_message_layout);
        // The list's first row is its header; the message follows it.
        waitUntil(() -> messages.getAdapter().getItemCount() == 2);
    }
}
