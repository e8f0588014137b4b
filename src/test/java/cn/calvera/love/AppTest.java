package cn.calvera.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.GiftCache;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.EstimateServerTimeUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;

import com.bumptech.glide.Glide;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.agora.rtc.RtcEngine;
import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Base of the app's tests: starts the stand-ins, resets their state and the app's process-wide
 * caches, and offers signing in as a seed account, following the screens the app opens and
 * waiting for answers that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        StandIns.control("reset", null);
        // Each test starts as a new process does, with nothing cached by an earlier test's screens.
        Field cache = CacheData.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // Activities of an earlier test stay registered on the default bus; each test gets a new one.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        // ButterKnife re-enables clicks through a runnable on the main looper, which an earlier
        // test's end may have dropped, leaving every later bound click ignored.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // PictureSelector ignores a picker opened within a moment of the last one, whichever test opened it.
        Field picked = Class.forName("com.luck.picture.lib.tools.DoubleUtils").getDeclaredField("lastClickTime");
        picked.setAccessible(true);
        picked.set(null, 0L);
        // The IM service stand-in keeps conversations, listeners and joined groups for the process;
        // each test starts with none, as after a fresh login.
        clear(TIMManager.getInstance(), "messageListeners", "conversations", "delivered");
        clear(TIMGroupManager.getInstance(), "joinedGroups", "createdGroups");
        // Each test gets its own socket service too; the one of an earlier test was stopped.
        Field netty = NettyTransmissionService.class.getDeclaredField("instance");
        netty.setAccessible(true);
        netty.set(null, null);
        // The server clock an earlier test's register measured, or a test set, goes too.
        Field serverClock = EstimateServerTimeUtil.class.getDeclaredField("instance");
        serverClock.setAccessible(true);
        serverClock.set(null, null);
        // Rooms of an earlier test are never left; their RTC engine goes with the process, as here.
        RtcEngine.destroy();
        // Robolectric's media player plays only sources it is told about: every sound the app
        // plays (room sounds from the assets, voice messages) lasts 3 s here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Stops the socket service a MainActivity of this test started, so its connection does not
     * outlive the test.
     */
    @After
    public void stopSocket() throws Exception {
        // Answers still on their way belong to this test: they come in before its screens go, so
        // none of them lands in the next test's preferences or cache.
        okhttp3.Dispatcher calls = HttpRequestUtil.getOkHttpClient().dispatcher();
        waitUntil(() -> calls.runningCallsCount() == 0);
        Field netty = NettyTransmissionService.class.getDeclaredField("instance");
        netty.setAccessible(true);
        AccountInfo account = CacheData.getInstance().getAccountInfo();
        if (netty.get(null) != null) {
            NettyTransmissionService.getInstance().shutdown();
            // The next test starts once the server has seen this test's connection go, so the
            // register it waits for can only be its own.
            if (account != null) {
                waitUntil(() -> StandIns.control("connected?accountId=" + account.accountId, null).contains("false"));
            }
        }
        // The screens of this test go away with it, so none of their views draws in a later test.
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app itself
            }
        }
        STARTED.clear();
        // Glide keeps the first test's application, which later tests no longer run in.
        Glide.tearDown();
        // A clock a test gave RxJava's timers goes with the test.
        RxJavaPlugins.reset();
    }

    private static void clear(Object owner, String... fields) throws Exception {
        for (String name : fields) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(owner);
            if (value instanceof java.util.Map) {
                ((java.util.Map<?, ?>) value).clear();
            } else {
                ((java.util.Collection<?>) value).clear();
            }
        }
    }

    /**
     * Logs in with the phone's SMS code as the login screens do and keeps the session the way they
     * keep it, in the preferences and in CacheData; then signs in to the IM service, as their
     * live-room login does.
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
        TIMManager.getInstance().login(response.data.account.txUserId);
        return response.data.account;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(CYApplication.getInstance(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        STARTED.add(controller);
        T activity = controller.setup().get();
        idle();
        // The main screen asks for the global configuration and registers the socket as it
        // starts; a user reaches the screens that rely on them only after that.
        AccountInfo account = CacheData.getInstance().getAccountInfo();
        if (activity instanceof MainActivity) {
            waitUntil(() -> CacheData.getInstance().getConfig() != null && (account == null
                    || StandIns.control("connected?accountId=" + account.accountId, null).contains("true")));
        }
        return activity;
    }

    /**
     * Changes the phone's configuration (e.g. "+land" turns it, "+night" switches to dark mode)
     * while the screen, started by this test, is shown; a screen created again is shown in its window
     * and returned.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T reconfigure(T screen, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        ActivityController<?> controller = controllerOf(screen);
        controller.configurationChange().visible();
        idle();
        return (T) controller.get();
    }

    /** Closes the screen, started by this test, as the system does once it has finished. */
    protected static void close(Activity screen) {
        controllerOf(screen).pause().stop().destroy();
        idle();
    }

    private static ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        throw new AssertionError(screen + " was not started by this test");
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

    /**
     * Waits until the screen holds the gift groups it asked the server for, and the main screen has
     * stored the gift list: its gift panel is built from both when it opens.
     */
    protected static void awaitGiftGroups(Activity screen) {
        waitUntil(() -> !GiftCache.getInstance().getGiftItems().isEmpty());
        waitUntil(() -> !((List<?>) field(screen, "giftGroupList")).isEmpty());
    }

    /** A private field of the object, declared in its class or one above, for what shows no other way. */
    protected static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner);
    }

    /** Waits until the screen's loading spinner is gone, as a user waits before going on. */
    protected static void waitLoaded(FragmentActivity activity) {
        waitUntil(() -> {
            Fragment loading = activity.getSupportFragmentManager().findFragmentByTag("loadingDialog");
            return loading == null || !loading.isAdded();
        });
    }

    /** Sends a request to the backend stand-in as another seed account does from its own phone. */
    protected static void sendAs(long accountId, String path, String json) throws IOException {
        String token = JsonParser.parseString(StandIns.control("login?accountId=" + accountId, null))
                .getAsJsonObject().get("token").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.backendUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", token);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (!JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("resultCode").getAsString().equals("0")) {
            throw new AssertionError(path + " refused");
        }
    }

    /** Measures and lays the view out on a 720x1280 screen, as the start pictures the screens. */
    protected static View layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /** Pulls the list down by a finger's drag and lets it go, as a user refreshes it. */
    protected static void pullToRefresh(View refreshLayout) {
        drag(refreshLayout, 50, 450);
    }

    /** A finger's drag over the view from one height to another, held still before it lifts. */
    protected static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 300, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, toY, 0));
        idle();
    }

    /** The list's row at the position, the list laid out tall enough to bind it. */
    protected static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for answers coming from background threads.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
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
