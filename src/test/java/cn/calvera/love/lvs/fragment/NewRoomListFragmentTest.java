/*
 * Opens the live tab as a signed-in user, taps the second room in the dating room list and accepts
 * the paid-entry confirmation. It then checks the application request the app sends for that room.
 */
package cn.calvera.love.lvs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.RoomScreens;

import org.junit.Test;

public class NewRoomListFragmentTest extends RoomScreens {

    @Test
    public void l8RequestEntryToExclusiveRoom() {
        MainActivity main = openLiveTab("13800000002");
        row(fragment(main, NewRoomListFragment.class), R.id.recyclerView, 1).findViewById(R.id.topView).performClick();
        idle();
        answer("专属相亲只允许申请后进入\n（专属相亲需花费20玫瑰/分钟）", DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "申请已提交".equals(latestToast()));
        // The trailing comma pins the type to exactly 2 in the raw request JSON, so a value such
        // as 20 would not match.
        assertTrue(sent("room/apply/anchor").contains("\"type\":2,"));
        assertTrue(sent("room/apply/anchor").contains("\"roomId\":\"room1003\""));
    }
}
