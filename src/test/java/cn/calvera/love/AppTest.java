package cn.calvera.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.netty.ExchangeDataHandler;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;

import com.google.gson.JsonParser;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Base of the app's tests: starts the stand-ins, resets their state and the app's process-wide
 * caches, and offers signing in as a seed account, following the screens the app opens and
 * waiting for answers that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        StandIns.control("reset", null);
        CacheData.getInstance().clearAccountCache();
        // Activities of an earlier test stay registered on the default bus; each test gets a new one.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        closeSocketOfEarlierTest();
    }

    /**
     * The socket service is a process-wide singleton that keeps the connection of an earlier test
     * in the same sandbox; its connection would count as live for the next test's service, which
     * then never connects itself and never gets its channel closed on shutdown. Each test starts
     * without one, as a new process does.
     */
    private static void closeSocketOfEarlierTest() throws Exception {
        Field instance = NettyTransmissionService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        NettyTransmissionService earlier = (NettyTransmissionService) instance.get(null);
        if (earlier == null) {
            return;
        }
        ExchangeDataHandler handler = (ExchangeDataHandler) read(earlier, "exchangeDataHandler");
        if (handler != null) {
            handler.setChannelInactiveListener(null);
        }
        Disposable reconnect = (Disposable) read(earlier, "reconnectDisposable");
        if (reconnect != null) {
            reconnect.dispose();
        }
        Channel channel = (Channel) read(earlier, "channel");
        if (channel != null) {
            channel.close();
            channel.eventLoop().parent().shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
        EventLoopGroup worker = (EventLoopGroup) read(earlier, "worker");
        if (worker != null) {
            worker.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
        instance.set(null, null);
    }

    private static Object read(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Logs in with the phone's SMS code as the login screens do and keeps the session the way they
     * keep it, in the preferences and in CacheData.
     */
    protected AccountInfo signIn(String mobile) {
        AccountService accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        accountService.getSmsCode(mobile).blockingGet();
        String code = JsonParser.parseString(StandIns.control("sms?mobile=" + mobile, null))
                .getAsJsonObject().get("code").getAsString();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        LoginResponse response = accountService.login(null, params).blockingGet();
        CacheData.getInstance().setToken(response.data.token);
        CacheData.getInstance().setAccountInfo(response.data.account);
        PreferenceUtil.getInstance().storeToken(CYApplication.getInstance(), response.data.token);
        PreferenceUtil.getInstance().storeAccountInfo(CYApplication.getInstance(), response.data.account);
        return response.data.account;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(CYApplication.getInstance(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the activity the given one asked for last, with the intent it passed.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return start(expected, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for answers coming from background threads.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }
}
