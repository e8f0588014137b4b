/*
 * Opens the live-anchor list directly, waits for all eight seeded rooms, lays the list out at a
 * fixed size and taps the matching host's row. It checks the started intent's activity, room id
 * and type, then confirms the more button finishes the list with RESULT_OK.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.R;

import org.junit.Test;

/**
 * The list of anchors live now (H10). Nothing in the app opens it, so the test opens it as its
 * declaration allows.
 */
public class FloatAnchorListActivityTest extends AppTest {

    @Test
    public void h10BrowseLiveAnchorsAndOpenAVoiceRoom() {
        signIn("13800000002");
        FloatAnchorListActivity list = start(FloatAnchorListActivity.class);
        RecyclerView anchors = list.findViewById(R.id.jia_rv);
        // Every active room of the seed is listed with its host.
        waitUntil(() -> anchors.getAdapter().getItemCount() == 8);
        // Without an explicit measure and layout the RecyclerView has no child rows in this test,
        // so getChildAt would find nothing to tap. 8000 pixels of height gives room for all eight
        // rows.
        anchors.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        anchors.layout(0, 0, 720, 8000);
        for (int i = 0; i < anchors.getChildCount(); i++) {
            View row = anchors.getChildAt(i);
            if ("刘芳".contentEquals(((TextView) row.findViewById(R.id.anchorName)).getText())) {
                row.findViewById(R.id.itemAnchorView).performClick();
            }
        }
        idle();

        // getNextStartedActivity takes the intent the row tap started off the queue, so it is read
        // once and checked field by field.
        Intent room = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioAudienceRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room1005", room.getStringExtra("hostRoomId"));
        assertEquals(4, room.getIntExtra("roomType", 0));

        list.findViewById(R.id.anchorMoreBtn).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }
}
