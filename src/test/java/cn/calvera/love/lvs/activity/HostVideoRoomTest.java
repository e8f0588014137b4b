/*
 * Starts a host's room from the T-Live tab's create button, through the camera preview and the
 * room-type dialog. The tests check that the room is created and charged by the hour, that a
 * two-seat public room shows its host button label, that a short balance is refused, and that the
 * preview closes without a front camera. tapCreate, openPreview and startRoom build on one
 * another, and the other host tests use startRoom to get a live type-1 room.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.lvs.fragment.ChooseRoomTypeDialog;
import cn.calvera.love.makeup.CameraPreviewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import standin.StandIns;

/**
 * Hosting a video room from T-Live's create button (L33).
 */
public class HostVideoRoomTest extends HostScreens {

    /** Taps T-Live's create button once it is enabled and opens the camera preview it asks for. */
    private static CameraPreviewActivity tapCreate() {
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_LIVE);
        View create = main.findViewById(R.id.createRoomBtn);
        // The tap waits until the button is enabled; tapping it earlier would start nothing.
        waitUntil(create::isEnabled);
        create.performClick();
        return follow(main, CameraPreviewActivity.class);
    }

    /** Opens the camera preview from T-Live's create button and chooses the room type. */
    static CameraPreviewActivity openPreview(int typeView) {
        // A front-facing camera is registered at id 0 so the preview can open it. The last test
        // skips this step and sees the preview close.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraPreviewActivity preview = tapCreate();
        View chooseRoom = preview.findViewById(R.id.chooseRoomArea);
        // The room-type area is tapped only once it is enabled, and the dialog is then found by
        // its tag.
        waitUntil(chooseRoom::isEnabled);
        chooseRoom.performClick();
        ChooseRoomTypeDialog types = (ChooseRoomTypeDialog) preview.getSupportFragmentManager().findFragmentByTag("chooseRoomTypeDialog");
        types.getView().findViewById(typeView).performClick();
        idle();
        return preview;
    }

    /** Signs in as 1001 and starts her type-1 room. */
    static LiveHostActivity startRoom() {
        // threePublicFeeLay selects the type-1 room, as the creating request in the first test
        // shows.
        CameraPreviewActivity preview = openPreview(R.id.threePublicFeeLay);
        preview.findViewById(R.id.confirmStartBtn).performClick();
        // The host activity is followed only after the preview has actually started it.
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        LiveHostActivity host = follow(preview, LiveHostActivity.class);
        // ROOM_ACTIVE in the notify records marks the room live before callers use it.
        waitUntil(() -> StandIns.control("records?path=room/notify", null).contains("ROOM_ACTIVE"));
        return host;
    }

    @Test
    public void l33StartAVideoRoomAndPayHourly() throws Exception {
        signIn("13800000001");
        CameraPreviewActivity preview = openPreview(R.id.threePublicFeeLay);
        // Id 0 is the front camera registered in openPreview.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("红娘相亲交友公共房间", ((TextView) preview.findViewById(R.id.roomTypeTextView)).getText().toString());

        // An hour of the room passes on the test clock.
        TestScheduler clock = new TestScheduler();
        // The computation scheduler is replaced before the start tap, so the room's timer runs on
        // this clock and moves only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        preview.findViewById(R.id.confirmStartBtn).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        LiveHostActivity host = follow(preview, LiveHostActivity.class);
        waitUntil(() -> StandIns.control("records?path=room/creating", null).contains("\"type\":1"));
        waitUntil(() -> StandIns.control("records?path=room/notify", null).contains("ROOM_ACTIVE"));
        // The room's clock starts once streaming is live (its timer subscribes on another thread).
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        // 3601 seconds goes one second past the first full hour, so an hourly charge falls due.
        clock.advanceTimeBy(3601, TimeUnit.SECONDS);
        waitUntil(() -> StandIns.control("records?path=balance/host/consume", null).contains("\"balance\":790"));
        // After the charge is paid the room stays open.
        assertTrue(!host.isFinishing());
    }

    /** L33 (type 6): the two-seat public room's host button to the mic requests reads the host's label. */
    @Test
    public void l33TwoSeatPublicRoomHostsListButton() {
        signIn("13800000001");
        CameraPreviewActivity preview = openPreview(R.id.lvsPublicFeeLay);
        preview.findViewById(R.id.confirmStartBtn).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        PublicTwoAnchorHostActivity host = follow(preview, PublicTwoAnchorHostActivity.class);
        waitUntil(() -> StandIns.control("records?path=room/creating", null).contains("\"type\":6"));
        assertEquals("上麦申请", ((TextView) host.findViewById(R.id.anchorOpBtn)).getText().toString());
    }

    @Test
    public void l33RefusedWithoutTheHourlyFee() {
        // The host account's rose count is set to 5 before sign-in, below the 10 per hour that the
        // refusal message names.
        StandIns.control("merge?coll=accounts&field=accountId&value=1001", "{\"roseNum\":5}");
        signIn("13800000001");
        CameraPreviewActivity preview = openPreview(R.id.threePublicFeeLay);
        preview.findViewById(R.id.confirmStartBtn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开启该房间需要10玫瑰/小时，您的玫瑰余额不足，请充值", shadowOf(dialog).getMessage().toString());
        // No activity was started, so the refusal stops the room before it opens.
        assertEquals(null, shadowOf(preview).peekNextStartedActivity());
    }

    @Test
    public void l33WithoutAFrontCameraThePreviewCloses() {
        signIn("13800000001");
        // This test adds no camera info, so the preview finds no front camera.
        CameraPreviewActivity preview = tapCreate();
        assertEquals("无法打开前置摄像头，请确保已经开启必要的权限", latestToast());
        assertTrue(preview.isFinishing());
    }
}
