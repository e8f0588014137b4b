/*
 * Drives the host side of a PK between two video-room hosts through the app's own screens. Each
 * test signs in, starts a room with HostVideoRoomTest.startRoom, and then either invites account
 * 1004 through inviteZhangWei or receives an invitation that 1004 posts with sendAs. Results are
 * read from the requests the backend recorded (records?path=...), from which dialog fragments are
 * present by tag, and from the host screen's views. Tests that install crashes::add as RxJava's
 * error handler expect the list to stay empty. AppTest's teardown resets RxJavaPlugins, so the
 * handler and any replaced scheduler end with the test.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.utils.EstimateServerTimeUtil;

import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.StandIns;

/**
 * PK between two hosts of type-1 rooms (L40, L41).
 */
public class HostPkTest extends HostScreens {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list; it
     * fills only after a test hands crashes::add to RxJavaPlugins.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Test
    public void l40InviteAnotherHostToPkAndCancel() {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        inviteZhangWei(host);

        dialogView(host, "pkConnectFragment").findViewById(R.id.cancelTv).performClick();
        // The cancel goes out on a background thread, so this polls; the record holding "pkId"
        // shows the cancel named the pending invitation.
        waitUntil(() -> StandIns.control("records?path=room/pk/cancel/invite", null).contains("pkId"));
        waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag("pkConnectFragment") == null);
    }

    @Test
    public void l40AnInvitationExpiredByTheServerClockIsCancelled() {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        // The socket's register found the server's clock a minute ahead: the 30 s invitation is over.
        EstimateServerTimeUtil serverClock = EstimateServerTimeUtil.getInstance();
        // Both server times below are 60000 ms past the phone's wall clock and are taken at the
        // same elapsed instant as t1. The estimate therefore runs a minute ahead, and the app
        // cancels the invitation with no click.
        serverClock.setT1(SystemClock.elapsedRealtime());
        long ahead = System.currentTimeMillis() + 60000;
        serverClock.setupSpan(ahead, ahead, SystemClock.elapsedRealtime());
        RxJavaPlugins.setErrorHandler(crashes::add);
        inviteZhangWei(host);

        waitUntil(() -> StandIns.control("records?path=room/pk/cancel/invite", null).contains("pkId"));
        waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag("pkConnectFragment") == null);
        // "[]" is how an empty ArrayList prints.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void l40ACancelAnsweredAfterTheRoomClosedIsDropped() {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        inviteZhangWei(host);
        // The handlers are replaced only after the invite, so the invite itself ran on real io
        // threads. From here on, io work waits in the TestScheduler until triggerActions.
        RxJavaPlugins.setErrorHandler(crashes::add);
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> network);

        dialogView(host, "pkConnectFragment").findViewById(R.id.cancelTv).performClick();
        close(host);
        // The cancel's queued request runs only now, after close destroyed the screen. Its answer
        // must be dropped without any error reaching the handler.
        network.triggerActions();
        idle();
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void l41AcceptAPkInvitationAndSeeTheContributions() throws Exception {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        // Account 1004 invites 1001 from its own session; the floating panel appearing shows that
        // the push reached this room.
        sendAs(1004, "room/pk/invite", "{\"accountId\":1001}");
        View floating = host.findViewById(R.id.pkFloatingPanel);
        waitUntil(() -> floating.getVisibility() == View.VISIBLE);

        host.findViewById(R.id.acceptPkArea).performClick();
        idle();
        RecyclerView invitations = dialogView(host, "pkInvitationListFragment").findViewById(R.id.recycleView);
        // Measure and layout are needed for the RecyclerView to bind rows; otherwise
        // findViewHolderForAdapterPosition finds no holder.
        invitations.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        invitations.layout(0, 0, 720, 1280);
        View invitation = invitations.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张伟", ((TextView) invitation.findViewById(R.id.itemMemberName)).getText().toString());
        invitation.findViewById(R.id.agreeBtn).performClick();

        // Both rooms are told the PK runs: the rival's picture takes the place of the guests.
        TextView rival = host.findViewById(R.id.pkOtherName);
        // Both rooms learn that the PK started by push, hence the polling.
        waitUntil(() -> "张伟".contentEquals(rival.getText()));
        assertEquals(View.VISIBLE, host.findViewById(R.id.pkAnchorViewPanel).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.normalAnchorViewPanel).getVisibility());

        // The bar shows our share of the gifts on its scale of 1000: 66 to 20 reads 767.
        ProgressBar bar = host.findViewById(R.id.pkProgressBar);
        // 500 is the midpoint of the 1000 scale, the value before any gift is counted.
        assertEquals(500, bar.getProgress());
        JsonObject scores = new JsonObject();
        scores.addProperty("roomId", host.hostRoomId);
        scores.addProperty("sequenceId", host.roomSeqId);
        // Rows are keyed by txUserId: this room's share under hostRoomId, the rival's under
        // pkHostTxId.
        scores.addProperty("contributionDetails", "[{\"txUserId\":\"" + host.hostRoomId + "\",\"totalGiftNum\":66},"
                + "{\"txUserId\":\"" + host.pkHostTxId + "\",\"totalGiftNum\":20}]");
        // The push is retried until the server answers "delivered", since 1001's socket must be
        // registered to receive it.
        waitUntil(() -> StandIns.control("push?accountId=1001&type=41", scores.toString()).contains("delivered"));
        waitUntil(() -> bar.getProgress() != 500);
        // 66 * 1000 / (66 + 20) = 767.44, and the bar holds 767.
        assertEquals(767, bar.getProgress());

        host.findViewById(R.id.pkLin).performClick();
        frame();
        RecyclerView ours = dialogView(host, "pkContributionFragment").findViewById(R.id.recycleView);
        // The contribution list fills only after its request answers, so the count is polled.
        waitUntil(() -> ours.getAdapter().getItemCount() == 1);
    }

    /** Opens the PK panel from 更多 and invites 张伟, until the connecting dialog shows. */
    private static void inviteZhangWei(LiveHostActivity host) {
        host.findViewById(R.id.inputMore).performClick();
        idle();
        dialogView(host, "moreOperationFragment").findViewById(R.id.pkView).performClick();
        frame();
        View panel = dialogView(host, "invitePKFragment");
        RecyclerView hosts = panel.findViewById(R.id.recycleView);
        // The host list loads from the server after the panel opens.
        waitUntil(() -> hosts.getAdapter().getItemCount() > 0);
        SwitchCompat pk = panel.findViewById(R.id.pkSwitch);
        // The invite below assumes the panel opens with the PK switch already on.
        assertTrue(pk.isChecked());
        hosts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        hosts.layout(0, 0, 720, 1280);
        // Rows are bound by the layout above; position ends as the last row whose name matches.
        int position = -1;
        for (int i = 0; i < hosts.getAdapter().getItemCount(); i++) {
            View row = hosts.findViewHolderForAdapterPosition(i).itemView;
            if ("张伟".contentEquals(((TextView) row.findViewById(R.id.itemMemberName)).getText())) position = i;
        }
        hosts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.actionBtn).performClick();
        waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag("pkConnectFragment") != null);
        // The invite record must name 1004 as the invited host.
        assertTrue(StandIns.control("records?path=room/pk/invite", null).contains("\"accountId\":1004"));
    }
}
