package cn.calvera.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.calvera.love.chat.fragment.ChatMainPanelFragment;
import cn.calvera.love.event.InnerTabSwitchEvent;
import cn.calvera.love.event.RedPointRemindEvent;
import cn.calvera.love.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * The main screen's tabs follow the switches that pushes and banners ask for, and the mine tab
 * shows the red dot the account page asks for.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void innerTabSwitchSelectsTheTabAndItsInnerPage() {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);

        EventBus.getDefault().post(new InnerTabSwitchEvent(MainActivity.TAB_CHAT, 1, 0));
        idle();

        assertTrue(main.findViewById(R.id.chatTab).isSelected());
        ChatMainPanelFragment chat = (ChatMainPanelFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatMainPanelFragment).findFirst().get();
        assertEquals(1, ((ViewPager) chat.getView().findViewById(R.id.contentPanel)).getCurrentItem());
    }

    @Test
    public void redPointShowsOnTheMineTabOnlyWhileSomethingWantsAttention() {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);

        EventBus.getDefault().post(new RedPointRemindEvent(1, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mineRedDot).getVisibility());
        EventBus.getDefault().post(new RedPointRemindEvent(0, 0));
        assertEquals(View.GONE, main.findViewById(R.id.mineRedDot).getVisibility());
    }

    @Test
    public void storedPushParameterIsActedOnOnceTheMainScreenIsUp() {
        signIn("13800000001");
        PreferenceUtil.getInstance().storePushParam(CYApplication.getInstance(), "not-a-valid-param");

        start(MainActivity.class);

        assertEquals(null, PreferenceUtil.getInstance().retrievePushParam(CYApplication.getInstance()));
    }
}
