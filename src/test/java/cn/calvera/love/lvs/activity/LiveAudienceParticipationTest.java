package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.calvera.love.R;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.lvs.fragment.RoomStaffListFragment;

import java.util.ArrayList;

import org.junit.Test;

import standin.StandIns;

/**
 * Taking part in a public video room (type 1) as the audience: jobs L14-L27 of the room screens.
 */
public class LiveAudienceParticipationTest extends RoomTestBase {

    /** L14: a chat line typed in the room is sent and shows in the room's chat. */
    @Test
    public void l14SendChatMessage() {
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        EditText edit = room.findViewById(R.id.msgEditView);
        edit.setText("今晚一起爬山吗");
        edit.setSelection(edit.length());
        room.findViewById(R.id.emojiSwitcher).performClick();
        View panel = room.findViewById(R.id.moreContentPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ArrayList<View> faces = new ArrayList<>();
        panel.findViewsWithText(faces, "[玫瑰]", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        faces.get(0).performClick();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        assertEquals("", edit.getText().toString());
        assertTrue(texts(room.findViewById(R.id.chatListView)).contains("今晚一起爬山吗[玫瑰]"));
    }

    /**
     * L15: the gift button opens the gift panel for the host; the receiver picker switches to all
     * on mic (host and a seated guest) and a gift goes to both in one group payment.
     */
    @Test
    public void l15SendGroupGiftToAllOnMic() {
        StandIns.control("merge?coll=relations&field=kind&value=%22room:guest%22", "{\"a\":1003,\"b\":0,\"room\":\"room1001\"}");
        LiveAudienceActivity room = enter("13800000002", LiveAudienceActivity.class, "room1001", 1);
        room.findViewById(R.id.inputGiftBtn).performClick();
        GiftPanelFragment panel = shown(room, GiftPanelFragment.class);
        TextView balance = panel.getView().findViewById(R.id.totalBalanceView);
        waitUntil(() -> balance.getText().toString().equals("500朵"));
        panel.getView().findViewById(R.id.receiverInfoView).performClick();
        RoomStaffListFragment staff = shown(room, RoomStaffListFragment.class);
        View all = staff.getView().findViewById(R.id.allAnchorView);
        waitUntil(() -> all.getVisibility() == View.VISIBLE);
        all.performClick();
        idle();
        assertEquals("所有麦上的人", ((TextView) panel.getView().findViewById(R.id.receiverNameView)).getText().toString());

        ViewPager pager = panel.getView().findViewById(R.id.giftList);
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitUntil(() -> texts(room.findViewById(R.id.chatListView)).contains("爱心"));
        String sent = StandIns.control("records?path=balance/group/consume", null);
        assertTrue(sent, sent.contains("u1001") && sent.contains("u1003") && sent.contains("heart"));
        assertEquals(480, roses(1002));
    }
}
