/*
 * Has the backend push a friend-online event (type 17) to account 1001 once the main screen is up.
 * The test then checks the banner fragment's texts and that tapping the banner starts ChatActivity
 * with the friend's IM id. The @After hook destroys FriendActionNotifyController after each test,
 * so no banner carries over into the next test.
 */
package cn.calvera.love.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.chat.activity.ChatActivity;

import org.junit.After;
import org.junit.Test;

import standin.StandIns;

/**
 * The banner that tells a friend came online, pushed through the socket (H9).
 */
public class FriendActionNotifyDialogTest extends AppTest {

    /**
     * audienceNickname makes up the banner text and audienceTxId is what the chat intent must
     * carry as targetTxId; notifyType 1 is the online event this test expects.
     */
    private static final String FRIEND_ONLINE = "{\"userTxId\":\"21001\",\"audienceId\":1002,\"audienceTxId\":\"11002\","
            + "\"audienceNickname\":\"陈浩\",\"notifyType\":1}";

    @After
    public void dropBanners() {
        FriendActionNotifyController.destroy();
    }

    @Test
    public void h9FriendOnlineBannerOpensChat() {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);

        // Repeats the push until the control answer contains true, so the banner checked below
        // comes from a push that was accepted.
        waitUntil(() -> StandIns.control("push?accountId=1001&type=17", FRIEND_ONLINE).contains("true"));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("friendActionNotifyDialog") != null);
        FriendActionNotifyDialog banner = (FriendActionNotifyDialog) main.getSupportFragmentManager().findFragmentByTag("friendActionNotifyDialog");
        assertEquals("陈浩上线了", ((TextView) banner.getView().findViewById(R.id.contentView)).getText().toString());
        assertEquals("去聊天", ((TextView) banner.getView().findViewById(R.id.forwardTxtView)).getText().toString());

        banner.getView().findViewById(R.id.notifyPanel).performClick();
        idle();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("11002", chat.getStringExtra("targetTxId"));
    }
}
