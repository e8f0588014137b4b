/*
 * Taps the first voice room for a signed-in user and inspects the intent the main screen started,
 * without launching it: the audio audience screen, the room id and the room type.
 */
package cn.calvera.love.lvs.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.calvera.love.MainActivity;
import cn.calvera.love.lvs.RoomScreens;
import cn.calvera.love.lvs.activity.AudioAudienceRoomActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class VoiceRoomListFragmentTest extends RoomScreens {

    @Test
    public void l2BrowseVoiceRoomsAndOpenOne() {
        MainActivity main = tapVoiceRoom("13800000002", 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioAudienceRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("room1005", intent.getStringExtra("hostRoomId"));
        // getIntExtra falls back to 0 when the extra is missing, so this assertion also fails if
        // roomType is never put.
        assertEquals(4, intent.getIntExtra("roomType", 0));
    }
}
