/*
 * Tests applying to become a matchmaker and the task page that follows. ApplyAnchorActivity is
 * started directly, and tapApply keeps tapping apply until the page stops answering that it is
 * still loading the certification status. A certified account enters a master id in the
 * inputMasterIdDialog. The application must be recorded with that id, and the app must go on to
 * AnchorTaskActivity, which shows the task's on-mic hours. An uncertified account gets a
 * certification dialog whose positive button opens RealNameCertifyActivity.
 */
package cn.calvera.love.lvs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.lvs.HostScreens;
import cn.calvera.love.mine.activity.RealNameCertifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * Applying to become a matchmaker and following the task (L42). Nothing in the app opens the
 * application page, so the tests open it as its declaration allows.
 */
public class ApplyAnchorActivityTest extends HostScreens {

    /** Taps apply once the page has the certification status: before that it only asks to wait. */
    private static void tapApply(ApplyAnchorActivity apply) {
        // Each round clears the toasts and taps again; the loop ends on any answer except the wait
        // message, including no toast at all.
        waitUntil(() -> {
            ShadowToast.reset();
            apply.findViewById(R.id.applyBtn).performClick();
            idle();
            return !"认证信息尚未加载，请稍候...".equals(latestToast());
        });
    }

    @Test
    public void l42ApplyWithAMasterIdAndTrackTheTask() {
        signIn("13800000002");
        ApplyAnchorActivity apply = start(ApplyAnchorActivity.class);
        tapApply(apply);
        // A certified account gets the dialog that asks for a master id, found by its tag.
        View dialog = dialogView(apply, "inputMasterIdDialog");
        ((EditText) dialog.findViewById(R.id.masterIDTv)).setText("1001");
        dialog.findViewById(R.id.nextTv).performClick();
        // The wait holds until the app starts the next screen, which it does only after the apply
        // request has been answered.
        waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null);
        // The master id is sent as the string "1001", not as a number.
        assertTrue(StandIns.control("records?path=account/matchmaker/apply", null).contains("\"masterId\":\"1001\""));

        AnchorTaskActivity task = follow(apply, AnchorTaskActivity.class);
        assertEquals("申请成为月老中", ((TextView) task.findViewById(R.id.titleView)).getText().toString());
        TextView done = task.findViewById(R.id.completeStatusTxtView);
        // The hours come from the task data the backend returns for this account, so the wait
        // holds until that load has filled the view.
        waitUntil(() -> "已上麦时间0.16小时".contentEquals(done.getText()));
    }

    @Test
    public void l42UncertifiedIsSentToCertify() {
        // This account is not certified, so tapping apply brings up the certification dialog
        // instead of the master-id one.
        signIn("13800000005");
        ApplyAnchorActivity apply = start(ApplyAnchorActivity.class);
        tapApply(apply);
        Dialog certify = ShadowDialog.getLatestDialog();
        assertEquals("完成实名认证后方可申请", ((TextView) certify.findViewById(R.id.tuikit_certify_title)).getText().toString());
        // The dialog's positive button must start the real-name certification screen, which follow
        // then opens.
        certify.findViewById(R.id.tuikit_certify_positive).performClick();
        follow(apply, RealNameCertifyActivity.class);
    }
}
