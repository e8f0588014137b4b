/*
 * Drives the beauty flow end to end: a front camera is registered, the account is flagged to show
 * the makeup entry, the entry's intent is launched by hand, one slider is nudged, and the screen
 * is closed and torn down. The test then waits for the merge request the app records and checks
 * that its first config carries the slider's new value.
 */
package cn.calvera.love.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import standin.StandIns;

public class CameraPreviewActivityTest extends AppTest {

    /** L26: T-Mine makeup entry, a beauty slider moved, the settings saved on leaving. */
    @Test
    public void l26AdjustBeautySavedOnExit() {
        // Registering a front-facing camera with Robolectric's camera shadow gives the preview
        // screen a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Without showBeauty set on account 1002, the signed-in user's record, the makeup entry
        // stays hidden and the visibility wait below would time out.
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"showBeauty\":1}");
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_MINE);
        View makeup = main.findViewById(R.id.makeupLayout);
        waitUntil(() -> makeup.getVisibility() == View.VISIBLE);
        makeup.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("makeupOnly", false));
        // The captured intent is replayed through Robolectric.buildActivity so that the camera
        // screen gets the makeupOnly extra just checked.
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
        idle();
        MakeupOptionDialogFragment dialog = (MakeupOptionDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("makeupOptionDialogFragment");
        View panel = dialog.getView();
        SeekBar smooth = panel.findViewById(R.id.smoothSeekBar);
        assertTrue(smooth.isEnabled());
        assertEquals(50, smooth.getProgress());
        // A DPAD_RIGHT key-down moves the SeekBar forward by its key increment; the test only
        // requires the new progress to exceed the default 50.
        smooth.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        controller.get().findViewById(R.id.closeBtn).performClick();
        assertTrue(controller.get().isFinishing());
        // Pausing, stopping and destroying the activity after the close click runs the rest of the
        // exit lifecycle before the recorded requests are polled.
        controller.pause().stop().destroy();
        waitUntil(() -> StandIns.control("records?path=account/beauty/merge", null).contains("configs"));
        JsonArray records = JsonParser.parseString(StandIns.control("records?path=account/beauty/merge", null)).getAsJsonArray();
        // The first entry of configs is read as the smoothing setting, and kindId 1 identifies it
        // as such.
        JsonObject smoothItem = records.get(0).getAsJsonObject().getAsJsonObject("body").getAsJsonArray("configs").get(0).getAsJsonObject();
        assertEquals(1, smoothItem.get("kindId").getAsInt());
        assertEquals(smooth.getProgress(), smoothItem.get("score").getAsInt());
        assertTrue(smooth.getProgress() > 50);
    }
}
