package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.LiveStreamListFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import standin.StandIns;

/**
 * Hosting a voice room from T-Live's voice tab (L34).
 */
public class HostVoiceRoomTest extends HostScreens {

    /** Opens the voice-room preview from T-Live's voice tab. */
    static AudioRoomPreviewActivity openPreview() {
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_LIVE);
        View live = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveStreamListFragment).findFirst().get().getView();
        ((TabLayout) live.findViewById(R.id.tabHost)).getTabAt(1).select();
        View create = live.findViewById(R.id.createRoomBtn);
        waitUntil(create::isEnabled);
        create.performClick();
        return follow(main, AudioRoomPreviewActivity.class);
    }

    @Test
    public void l34StartAVoiceRoomWithTopicLayoutAndBackground() {
        signIn("13800000001");
        AudioRoomPreviewActivity preview = openPreview();
        preview.findViewById(R.id.broadcastChooseRoom).performClick();
        idle();
        dialogView(preview, "chooseRoomTypeDialog").findViewById(R.id.liveLay).performClick();
        idle();
        assertEquals("普通房间", ((TextView) preview.findViewById(R.id.broadcastRoomType)).getText().toString());

        preview.findViewById(R.id.broadcastTopicBtn).performClick();
        frame();
        RecyclerView topics = dialogView(preview, "roomTopicDialog").findViewById(R.id.topicRecyclerView);
        waitUntil(() -> topics.getAdapter().getItemCount() == 5);
        clickItem(topics, 2);
        waitUntil(() -> StandIns.control("records?path=room/audio/tag/update", null).contains("\"newTag\":\"聊天\""));

        preview.findViewById(R.id.broadcastLayoutBtn).performClick();
        idle();
        dialogView(preview, "compositionTypeDialog").findViewById(R.id.moonLay).performClick();
        waitUntil(() -> "修改成功".equals(latestToast()));

        preview.findViewById(R.id.broadcastPhotoBtn).performClick();
        frame();
        RecyclerView photos = dialogView(preview, "photoTypeDialog").findViewById(R.id.photoTypeRv);
        waitUntil(() -> photos.getAdapter().getItemCount() == 4);
        clickItem(photos, 2);
        waitUntil(() -> StandIns.control("records?path=room/audio/modify/background", null).contains("bg2.jpg"));

        preview.findViewById(R.id.broadcastStartBtn).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        AudioHostRoomActivity host = follow(preview, AudioHostRoomActivity.class);
        waitUntil(() -> StandIns.control("records?path=room/creating", null).contains("\"type\":4"));
        // Once in the audio channel, the room shows the host's fans team.
        TextView team = host.findViewById(R.id.titleFollowNumView);
        waitUntil(() -> "1人已入团".contentEquals(team.getText()));
        assertTrue(StandIns.control("records?path=room/audio/modify/background", null).contains("ANNULAR"));
        assertTrue(!host.isFinishing());
    }
}
