/*
 * Base class for the live-room tests. openLiveTab signs in, starts MainActivity and selects the
 * live tab. enterVideoRoom and tapVoiceRoom build on it: they pick a page of the tab's lists and
 * tap a room card, with row scrolling to the card once its adapter holds it. fragment searches the
 * added fragments and then their children, depth first, for the first one of a type. sent, notify
 * and dialog/answer check what the app sent to StandIns, push server notifies over the socket, and
 * check and answer the latest alert. After every test the audio engine and the socket service are
 * shut down, so that no room survives into the next test.
 */
package cn.calvera.love.lvs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.fragment.LiveStreamListFragment;
import cn.calvera.love.lvs.fragment.NewRoomListFragment;
import cn.calvera.love.lvs.fragment.VideoRoomStreamListFragment;
import cn.calvera.love.lvs.fragment.VoiceRoomListFragment;
import cn.calvera.love.netty.NettyTransmissionService;

import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * Base of the live-room job tests: the main screen's live tab, fragments found by type and the
 * rows of a list as a user sees them.
 */
public abstract class RoomScreens extends AppTest {

    /**
     * A room a test leaves open keeps the process's audio engine in its channel and the socket
     * registered with that test's login; the next test starts with a new engine and connection.
     */
    @After
    public void releaseRoomServices() {
        // The engine is destroyed so the next test's room creates a new one, not one still in an
        // earlier channel.
        RtcEngine.destroy();
        // The socket connection is closed, so the next sign-in registers its own account.
        NettyTransmissionService.getInstance().shutdown();
    }

    /**
     * Signs in, opens the main screen and selects its live tab.
     */
    protected MainActivity openLiveTab(String mobile) {
        signIn(mobile);
        MainActivity main = start(MainActivity.class);
        // idle lets the tab switch add the live fragments before the caller looks for them.
        main.selectTab(MainActivity.TAB_LIVE);
        idle();
        return main;
    }

    /**
     * Signs in, opens the page of the live tab's video rooms (0 dating, 1 exclusive, 2 multi),
     * taps the room card at the given position and opens the room screen the list starts.
     */
    protected <T extends Activity> T enterVideoRoom(String mobile, int page, int position, Class<T> cls) {
        MainActivity main = openLiveTab(mobile);
        // setCurrentItem moves the pager, and idle below lets the selected page add its list
        // fragment.
        fragment(main, VideoRoomStreamListFragment.class).setCurrentItem(page);
        idle();
        NewRoomListFragment list = null;
        for (Fragment f : fragment(main, VideoRoomStreamListFragment.class).getChildFragmentManager().getFragments()) {
            // A list's roomTabIndex argument counts from 1 while pages count from 0, so page 0 is
            // index 1.
            if (f.getArguments().getInt("roomTabIndex") == page + 1) {
                list = (NewRoomListFragment) f;
            }
        }
        // topView is the part of the card that takes the tap that enters a room.
        row(list, R.id.recyclerView, position).findViewById(R.id.topView).performClick();
        idle();
        return follow(main, cls);
    }

    /**
     * Signs in, opens the live tab's voice page and taps the room card at the given position
     * (the seed lists 1005's public, 1002's exclusive and the union room), returning the list's
     * screen.
     */
    protected MainActivity tapVoiceRoom(String mobile, int position) {
        MainActivity main = openLiveTab(mobile);
        // This selects the live tab's voice page, whose VoiceRoomListFragment the next line looks
        // for.
        fragment(main, LiveStreamListFragment.class).setCurrentRoomItem(1, 0);
        idle();
        row(fragment(main, VoiceRoomListFragment.class), R.id.recycleView, position).findViewById(R.id.topView).performClick();
        idle();
        return main;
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
        // Only added fragments are searched further, because a fragment that is not added has no
        // usable child manager.
        for (Fragment f : manager.getFragments()) {
            if (f.isAdded()) {
                T found = fragment(f.getChildFragmentManager(), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no fragment of the type is in the tree; the caller gets no error.
        return null;
    }

    /**
     * The text of the screen's text view with the given id.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * What the app sent to the backend stand-in's path, as the stand-in recorded it.
     */
    protected static String sent(String path) {
        // The answer is the raw record text, so callers check it with contains.
        return StandIns.control("records?path=" + path, null);
    }

    /**
     * Sends the account a server notify over the socket stand-in (as the server does when another
     * user acts), once the app has registered its connection.
     */
    protected static void notify(long accountId, int type, String fields) {
        // The push answers "true" only once the account has a registered connection, so it is
        // retried; idle then lets the app handle the notify.
        waitUntil(() -> StandIns.control("push?accountId=" + accountId + "&type=" + type, fields).contains("true"));
        idle();
    }

    /**
     * The alert dialog shown last, after checking its message.
     */
    protected static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The check is a substring test, so the expected message needs only a part of the dialog's
        // text.
        if (dialog == null || !shadowOf(dialog).getMessage().toString().contains(message)) {
            // The failure names the message that was found, or null if no alert was shown.
            throw new AssertionError("no dialog saying " + message + ", got " + (dialog == null ? null : shadowOf(dialog).getMessage()));
        }
        return dialog;
    }

    /**
     * Taps the button of the dialog shown last, after checking its message.
     */
    protected static void answer(String message, int button) {
        // Buttons are the DialogInterface.BUTTON_* constants.
        dialog(message).getButton(button).performClick();
        idle();
    }

    protected static <T> T fragment(FragmentActivity activity, Class<T> cls) {
        return fragment(activity.getSupportFragmentManager(), cls);
    }

    /**
     * Waits until the list in the fragment's view holds the given position, scrolls to it and
     * returns its row.
     */
    protected static View row(Fragment fragment, int listId, int position) {
        RecyclerView list = fragment.getView().findViewById(listId);
        // Waiting for the row count first keeps scrollToPosition from being asked for a position
        // the adapter does not have yet.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // Scrolling takes effect on the next layout, so the wait holds until the holder for the
        // position is bound.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
