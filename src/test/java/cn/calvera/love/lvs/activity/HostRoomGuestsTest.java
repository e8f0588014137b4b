package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import standin.StandIns;

/**
 * The host's guests in her type-1 room: mic requests, invitations, kicking and muting (L35-L37).
 */
public class HostRoomGuestsTest extends HostScreens {

    @Test
    public void l35AcceptAMicRequest() throws Exception {
        signIn("13800000001");
        LiveHostActivity host = HostVideoRoomTest.startRoom();
        sendAs(1002, "room/apply/anchor", "{\"roomId\":\"room1001\",\"type\":1}");
        TextView badge = host.findViewById(R.id.anchorReqCntView);
        waitUntil(() -> "1".contentEquals(badge.getText()));

        host.findViewById(R.id.anchorListBtn).performClick();
        frame();
        AnchorRequestsPanelFragment panel = (AnchorRequestsPanelFragment) host.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof AnchorRequestsPanelFragment).findFirst().get();
        TabLayout tabs = panel.getView().findViewById(R.id.tabHost);
        TextView men = (TextView) tabs.getTabAt(1).getCustomView();
        waitUntil(() -> "男嘉宾(1)".contentEquals(men.getText()));
        tabs.getTabAt(1).select();
        idle();
        Fragment menPage = panel.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = menPage.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acceptBtn).performClick();
        waitUntil(() -> "通知已发送，请等待连麦".equals(latestToast()));
        assertTrue(StandIns.control("records?path=room/anchor/response", null).contains("\"txAudienceId\":\"u1002\""));
    }
}
