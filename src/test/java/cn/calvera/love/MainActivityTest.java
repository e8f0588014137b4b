/*
 * Drives the main screen through the AppTest helpers. Each test signs a seed phone in, starts
 * MainActivity, then posts EventBus events, stores a push parameter or reconfigures the screen,
 * and checks views or the socket. assertShutdownReturnsAtOnce calls
 * NettyTransmissionService.shutdown on its own thread, so a blocked call fails on a timeout
 * instead of hanging the run. It then asks StandIns' control channel whether the connection is
 * gone.
 */
package cn.calvera.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.calvera.love.chat.fragment.ChatMainPanelFragment;
import cn.calvera.love.event.InnerTabSwitchEvent;
import cn.calvera.love.event.RedPointRemindEvent;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import standin.StandIns;

/**
 * The main screen's tabs follow the switches that pushes and banners ask for, and the mine tab
 * shows the red dot the account page asks for. Turning the phone or switching to dark mode keeps
 * the one socket, which logging out still closes.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void innerTabSwitchSelectsTheTabAndItsInnerPage() {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);

        // The test expects the second argument, 1, to become the chat panel's ViewPager page.
        // idle() lets the event's handling run before the selection is read.
        EventBus.getDefault().post(new InnerTabSwitchEvent(MainActivity.TAB_CHAT, 1, 0));
        idle();

        assertTrue(main.findViewById(R.id.chatTab).isSelected());
        // The chat panel is found by type among the activity's fragments; get() throws
        // NoSuchElementException if it was never added.
        ChatMainPanelFragment chat = (ChatMainPanelFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatMainPanelFragment).findFirst().get();
        assertEquals(1, ((ViewPager) chat.getView().findViewById(R.id.contentPanel)).getCurrentItem());
    }

    @Test
    public void redPointShowsOnTheMineTabOnlyWhileSomethingWantsAttention() {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);

        // No idle() follows either post, so the dot is expected to change while post itself runs.
        EventBus.getDefault().post(new RedPointRemindEvent(1, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mineRedDot).getVisibility());
        EventBus.getDefault().post(new RedPointRemindEvent(0, 0));
        assertEquals(View.GONE, main.findViewById(R.id.mineRedDot).getVisibility());
    }

    @Test
    public void storedPushParameterIsActedOnOnceTheMainScreenIsUp() {
        signIn("13800000001");
        // The parameter is unparsable on purpose: starting the main screen must still consume it
        // and leave nothing stored.
        PreferenceUtil.getInstance().storePushParam(CYApplication.getInstance(), "not-a-valid-param");

        start(MainActivity.class);

        assertEquals(null, PreferenceUtil.getInstance().retrievePushParam(CYApplication.getInstance()));
    }

    @Test
    public void afterTurningThePhoneTheSocketStillShutsDownAtOnce() throws Exception {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        reconfigure(main, "+land");

        assertShutdownReturnsAtOnce(1002);
    }

    @Test
    public void afterADarkModeSwitchTheSocketStillShutsDownAtOnce() throws Exception {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        // Not among the changes the manifest lets the screen handle: it is created again.
        reconfigure(main, "+night");

        assertShutdownReturnsAtOnce(1002);
    }

    private static void assertShutdownReturnsAtOnce(long accountId) throws Exception {
        // Logging out and the forced risk alert shut the socket down on the main thread.
        Thread shutdown = new Thread(NettyTransmissionService.getInstance()::shutdown);
        shutdown.start();
        shutdown.join(5000);
        boolean returned = !shutdown.isAlive();
        // The server-side close comes before the assertion, so a failing run does not leave the
        // thread blocked for later tests.
        if (!returned) {
            // The connection left behind is closed from the server, so the blocked shutdown ends.
            StandIns.control("socket-close?accountId=" + accountId, null);
        }
        assertTrue("shutdown still blocked after 5 s", returned);
        // The connection is also checked from the server side, until StandIns reports it as no
        // longer connected.
        waitUntil(() -> StandIns.control("connected?accountId=" + accountId, null).contains("false"));
    }
}
