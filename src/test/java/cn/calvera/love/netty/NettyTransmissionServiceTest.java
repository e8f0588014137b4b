/*
 * Drives NettyTransmissionService end to end under Robolectric. setUp logs account 1001 in through
 * StandIns.control, stores the returned token and an AccountInfo in CacheData, registers this test
 * on the default EventBus and starts the service monitor, so the service can connect and register
 * before any push. Each test then asks StandIns to push a type-17 notify and runs the main looper
 * until the subscriber stores the event in received. tearDown shuts the service down and
 * unregisters, so no connection or subscription carries over into the next test.
 */
package cn.calvera.love.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calvera.love.CYApplication;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.FriendActionNotifyEvent;

import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/**
 * The room socket: NettyTransmissionService gets the server address from pusher/url, registers
 * with the account's token, and a server notify (a friend's action, type 17) reaches its EventBus
 * subscriber; when the server drops the connection, the service connects and registers again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CYApplication.class)
public class NettyTransmissionServiceTest {

    private static final String FRIEND_ONLINE = "{\"userTxId\":\"21001\",\"audienceId\":1002,\"audienceTxId\":\"11002\","
            + "\"audienceAvatar\":\"a.png\",\"audienceNickname\":\"陈浩\",\"notifyType\":1,\"roomId\":\"\",\"roomType\":0}";

    /**
     * Written by the subscriber and polled by pushUntilReceived; null means no notify has arrived
     * yet, which is why the reconnect test clears it between waits.
     */
    private final AtomicReference<FriendActionNotifyEvent> received = new AtomicReference<>();

    /**
     * ThreadMode.MAIN delivers through the main looper, which Robolectric only runs when
     * pushUntilReceived idles it, so the event is never stored without that idle call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendActionNotifyEvent(FriendActionNotifyEvent event) {
        received.set(event);
    }

    @Before
    public void setUp() {
        StandIns.start();
        // The token is taken from the login control call for the same account the pushes target,
        // because the service registers with whatever token CacheData holds.
        String token = JsonParser.parseString(StandIns.control("login?accountId=1001", null)).getAsJsonObject().get("token").getAsString();
        AccountInfo account = new AccountInfo();
        account.accountId = 1001;
        account.txUserId = "21001";
        CacheData.getInstance().setToken(token);
        CacheData.getInstance().setAccountInfo(account);
        EventBus.getDefault().register(this);
        // Started last, after token, account and subscriber are in place, so the first register
        // already carries the token and no early notify is missed.
        NettyTransmissionService.getInstance().startServiceMonitor();
    }

    @After
    public void tearDown() {
        NettyTransmissionService.getInstance().shutdown();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pushedFriendNotifyReachesSubscriber() {
        pushUntilReceived();

        assertEquals(1002L, received.get().friendActionNotify.accountId);
        assertEquals("11002", received.get().friendActionNotify.txUserId);
        assertEquals("陈浩", received.get().friendActionNotify.nickname);
    }

    @Test
    public void reconnectsWhenServerDropsConnection() {
        pushUntilReceived();
        // Cleared so the next wait can only end on a notify delivered over the new connection, not
        // on the one already received.
        received.set(null);

        assertTrue(StandIns.control("socket-close?accountId=1001", null).contains("true"));

        // Only a new register makes the stand-in deliver again.
        pushUntilReceived();
    }

    /** Pushes the notify until the stand-in has a registered connection for it, then waits for the event. */
    private void pushUntilReceived() {
        long deadline = System.currentTimeMillis() + 20000;
        boolean delivered = false;
        // The push is repeated every 50 ms until the control call's reply contains true, meaning a
        // registered connection took it. After that the loop only idles the main looper until the
        // subscriber fires. After 20 s it fails and reports whether delivery ever happened, which
        // separates a missing connection from a lost event.
        while (received.get() == null) {
            assertTrue("no notify within 20 s (delivered: " + delivered + ")", System.currentTimeMillis() < deadline);
            if (!delivered) {
                delivered = StandIns.control("push?accountId=1001&type=17", FRIEND_ONLINE).contains("true");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the polling loop itself
            // keeps going until its deadline.
            Thread.currentThread().interrupt();
        }
    }
}
