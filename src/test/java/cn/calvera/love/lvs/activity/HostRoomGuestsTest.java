/*
 * Covers the host's guest management in a type-1 room: a mic request arriving from another
 * account, an invitation to an audience member, and sending a guest off the mic before muting the
 * host. Each test starts the room through HostVideoRoomTest.startRoom and has account 1002 act
 * through sendAs before working the panels. memberList opens the members panel, selects the page's
 * tab, waits for the exact row count and lays the list out so that row holders exist.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * The host's guests in her type-1 room: mic requests, invitations, kicking and muting (L35-L37).
 */
public class HostRoomGuestsTest extends HostScreens {

    @Test
    public void l35AcceptAMicRequest() throws Exception {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        // The request from account 1002 is what raises the request badge to 1.
        sendAs(1002, "room/apply/anchor", "{\"roomId\":\"room1001\",\"type\":1}");
        TextView badge = host.findViewById(R.id.anchorReqCntView);
        waitUntil(() -> "1".contentEquals(badge.getText()));

        host.findViewById(R.id.anchorListBtn).performClick();
        frame();
        // The requests panel is found by its type among all fragments rather than by a tag.
        AnchorRequestsPanelFragment panel = (AnchorRequestsPanelFragment) host.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof AnchorRequestsPanelFragment).findFirst().get();
        TabLayout tabs = panel.getView().findViewById(R.id.tabHost);
        // Tab 1's label carries the request count in brackets, so the wait proves the request
        // reached this tab.
        TextView men = (TextView) tabs.getTabAt(1).getCustomView();
        waitUntil(() -> "男嘉宾(1)".contentEquals(men.getText()));
        tabs.getTabAt(1).select();
        idle();
        // Index 1 is taken as tab 1's page; this relies on the child fragments being held in tab
        // order.
        Fragment menPage = panel.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = menPage.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acceptBtn).performClick();
        waitUntil(() -> "通知已发送，请等待连麦".equals(latestToast()));
        // The response must name 11002 as the requester's tx audience id.
        assertTrue(StandIns.control("records?path=room/anchor/response", null).contains("\"txAudienceId\":\"11002\""));
        // With no request left, the badge goes.
        waitUntil(() -> host.findViewById(R.id.anchorReqCntPanel).getVisibility() == View.GONE);
    }

    /** The host's member panel, on the page of the given tab type, with its list loaded to the count. */
    private static RecyclerView memberList(LiveHostActivity host, int tabType, int count) {
        host.findViewById(R.id.membersBtn).performClick();
        frame();
        RoomMembersPanelFragment panel = (RoomMembersPanelFragment) host.getSupportFragmentManager().findFragmentByTag("MembersPanelFragment");
        // Pages are matched by their tabType argument, and pages without arguments are skipped;
        // get() throws if no page matches.
        Fragment page = panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("tabType", -1) == tabType).findFirst().get();
        ((TabLayout) panel.getView().findViewById(R.id.tabHost)).getTabAt(tabType == RoomMembersPanelFragment.TAB_ANCHOR ? 0 : 1).select();
        idle();
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // count is the exact number of rows expected, so an extra or missing member keeps the wait
        // going.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void l36InviteAnAudienceMemberOntoTheMic() throws Exception {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        // The entering request puts account 1002 in the audience list that the test then reads.
        sendAs(1002, "room/audience/entering", "{\"roomId\":\"room1001\"}");
        RecyclerView audience = memberList(host, RoomMembersPanelFragment.TAB_AUDIENCE, 1);
        audience.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.anchorJoinBtn).performClick();
        waitUntil(() -> "上麦邀请已发送".equals(latestToast()));
        assertTrue(StandIns.control("records?path=room/invite/anchor", null).contains("\"txAudienceId\":\"11002\""));
    }

    @Test
    public void l37SendAGuestOffTheMicAndMuteOwnMic() throws Exception {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        // A JOIN_ANCHOR_SUCCESS notice makes 1002 a guest, so the anchor tab has one row.
        sendAs(1002, "room/audience/notify", "{\"roomId\":\"room1001\",\"status\":\"JOIN_ANCHOR_SUCCESS\"}");
        RecyclerView guests = memberList(host, RoomMembersPanelFragment.TAB_ANCHOR, 1);
        guests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.anchorQuitBtn).performClick();
        // Sending a guest off the mic asks for confirmation first; the message must name the
        // guest.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确认将陈浩下麦么？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "通知已发送，请等待下麦".equals(latestToast()));

        ((RoomMembersPanelFragment) host.getSupportFragmentManager().findFragmentByTag("MembersPanelFragment")).dismiss();
        idle();
        host.findViewById(R.id.hostMuteView).performClick();
        // Muting is confirmed through the recorded notify request carrying MUTEAUDIO.
        waitUntil(() -> StandIns.control("records?path=room/audience/notify", null).contains("MUTEAUDIO"));
    }
}
