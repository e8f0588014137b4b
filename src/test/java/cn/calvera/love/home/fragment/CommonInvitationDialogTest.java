/*
 * Tests the live-room recommendation that reaches a signed-in user over the socket. The test signs
 * in as 13800000002 and starts the main screen. It then repeats a StandIns push until the server
 * side accepts it, which is once the app has registered its connection. It waits for a
 * CommonInvitationDialog to appear among the main screen's fragments and checks the host details
 * it shows. Accepting the dialog must start LiveAudienceActivity for the pushed roomId and take
 * the dialog away.
 */
package cn.calvera.love.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;

import org.junit.Test;

import standin.StandIns;

/**
 * A live room recommended by the server through the socket (H8).
 */
public class CommonInvitationDialogTest extends AppTest {

    /**
     * The assertions read these fields back: hostNickname is the name line, hostAge and
     * hostProvince make "26岁|广东", and roomId becomes the hostRoomId extra.
     */
    private static final String RECOMMEND = "{\"roomId\":\"room1001\",\"roomType\":1,\"sequenceId\":\"seq1001\",\"hostAge\":26,"
            + "\"hostNickname\":\"林小雨\",\"hostSex\":2,\"hostProvince\":\"广东\",\"audienceId\":1002}";

    @Test
    public void h8AcceptALiveRoomRecommendation() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);

        // The main screen connects the socket; the notify goes out once the account is registered.
        waitUntil(() -> StandIns.control("push?accountId=1002&type=36", RECOMMEND).contains("true"));
        // A one-element array lets the lambda below hand back the dialog it found, since a lambda
        // cannot assign a local variable.
        CommonInvitationDialog[] dialog = new CommonInvitationDialog[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommonInvitationDialog) dialog[0] = (CommonInvitationDialog) f;
            }
            return dialog[0] != null;
        });
        assertEquals("林小雨", ((TextView) dialog[0].getView().findViewById(R.id.tv_host_name)).getText().toString());
        assertEquals("26岁|广东", ((TextView) dialog[0].getView().findViewById(R.id.tv_host_info)).getText().toString());

        dialog[0].getView().findViewById(R.id.tv_confirm).performClick();
        idle();
        // The next started intent is the one the confirm button launched, since the test starts
        // nothing else after the dialog appears.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveAudienceActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room1001", room.getStringExtra("hostRoomId"));
        // Either state counts as dismissed: still being removed after idle, or already detached.
        assertTrue(dialog[0].isRemoving() || !dialog[0].isAdded());
    }
}
