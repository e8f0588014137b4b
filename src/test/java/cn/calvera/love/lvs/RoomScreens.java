package cn.calvera.love.lvs;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.fragment.LiveStreamListFragment;

/**
 * Base of the live-room job tests: the main screen's live tab, fragments found by type and the
 * rows of a list as a user sees them.
 */
public abstract class RoomScreens extends AppTest {

    /**
     * Signs in, opens the main screen and selects its live tab.
     */
    protected MainActivity openLiveTab(String mobile) {
        signIn(mobile);
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_LIVE);
        idle();
        return main;
    }

    protected static LiveStreamListFragment liveTab(MainActivity main) {
        return fragment(main.getSupportFragmentManager(), LiveStreamListFragment.class);
    }

    /**
     * The added fragment of the given type, also among the child fragments of the added ones.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        for (Fragment f : manager.getFragments()) {
            if (f.isAdded()) {
                T found = fragment(f.getChildFragmentManager(), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T> T fragment(FragmentActivity activity, Class<T> cls) {
        return fragment(activity.getSupportFragmentManager(), cls);
    }

    /**
     * Waits until the list in the fragment's view shows at least the given number of rows and
     * returns the row at the given position.
     */
    protected static View row(Fragment fragment, int listId, int position) {
        RecyclerView list = fragment.getView().findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > position);
        return list.getChildAt(position);
    }
}
