/*
 * Exercises the more-menu on a friend's profile: deleting the friend, blocking and unblocking him,
 * and reporting him with or without a screenshot. Each test starts with menu, which signs in,
 * opens the profile from the friend list, waits for the details request and the filled view, then
 * taps an item in the popup; dialog then finds the fragment that item opened. Server effects are
 * checked on the request body awaitSent returns. Chat effects are checked by pushing a message as
 * the friend through fromHim and then reading unreadOnRow and chatShowing.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.CommonStyleDialog;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.fragment.ReportAccountDialog;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.chat.fragment.ChatFriendListFragment;
import cn.calvera.love.chat.fragment.ChatMessageListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The more-menu of a friend's profile, opened from the friend list. */
public class AccountDetailsRelationTest extends ChatAppTest {

    /**
     * Set by menu and read by every other helper, so it is null until menu has run.
     */
    private AccountDetailsActivity profile;

    /** Opens 陈浩's profile from the friend list and taps the menu item with the text. */
    private void menu(String item) {
        ChatFriendListFragment page = openChatTab("13800000001", ChatFriendListFragment.class);
        row(page.getView().findViewById(R.id.recyclerView), "陈浩").findViewById(R.id.topPanel).performClick();
        profile = follow(page.getActivity(), AccountDetailsActivity.class);
        awaitSent("account/othersHomeInfo");
        // The menu is built once the details are shown.
        waitUntil(() -> ((android.widget.TextView) profile.findViewById(R.id.tv_info)).length() > 0);
        profile.findViewById(R.id.moreActionBtn).performClick();
        // The popup is the latest one Robolectric recorded for the application, and click taps the
        // entry whose text matches item.
        click(shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /**
     * Searches the profile's attached fragments by type rather than by tag and returns the first
     * match; when none is attached it fails the test with the class name.
     */
    private <T extends Fragment> T dialog(Class<T> cls) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** 陈浩 sends her a text message from his phone. */
    private static void fromHim(String text) throws IOException {
        // The callback body is built by string concatenation, so text must contain no quote or
        // backslash or the JSON breaks.
        sendAs(1002, "im/callback", "{\"From_Account\":\"11002\",\"To_Account\":\"21001\","
                + "\"MsgBody\":[{\"MsgType\":\"TIMTextElem\",\"MsgContent\":{\"Text\":\"" + text + "\"}}]}");
    }

    /** The unread count of her message tab's row once it shows the text. */
    private String unreadOnRow(String text) {
        // The message tab is one of panel's child fragments; the row showing the text is looked up
        // in its list and its unread badge is read.
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f instanceof ChatMessageListFragment) {
                return ((TextView) row(f.getView().findViewById(R.id.recyclerView), text).findViewById(R.id.unReadView)).getText().toString();
            }
        }
        throw new AssertionError("no message tab");
    }

    /** Her chat with him, opened from his profile, once it shows the text. */
    private RecyclerView chatShowing(String text) {
        // rl_send opens the chat with him from his profile; row is called only to reach the point
        // where the text is shown before the caller inspects the list.
        profile.findViewById(R.id.rl_send).performClick();
        RecyclerView shown = follow(profile, ChatActivity.class).findViewById(R.id.tuikit_chat_message_layout);
        row(shown, text);
        return shown;
    }

    @Test
    public void c12DeleteAFriend() throws Exception {
        menu("删除好友");
        CommonStyleDialog confirm = dialog(CommonStyleDialog.class);
        // The confirmation's warning text is checked before confirming, so the test fails if the
        // wrong dialog came up.
        assertEquals(true, holds(confirm.getView(), "该操作会同时删除与对方的聊天记录"));
        confirm.getView().findViewById(R.id.tv_sure).performClick();

        // The delete request names the friend by his chat id as a string, not by the numeric
        // account id that the block requests use.
        assertEquals("11002", awaitSent("im/delfriend").get("memberTxUserId").getAsString());
        waitUntil(() -> "已删除".equals(latestToast()));
        // Her chat with him went with him: what he sends now is all her row counts and her chat shows.
        fromHim("在吗");
        assertEquals("1", unreadOnRow("在吗"));
        assertFalse(holds(chatShowing("在吗"), "你好"));
    }

    @Test
    public void c13BlockAndUnblock() throws Exception {
        menu("拉黑");
        CommonStyleDialog confirm = dialog(CommonStyleDialog.class);
        assertEquals(true, holds(confirm.getView(), "拉黑后你将不再收到对方的任何消息"));
        confirm.getView().findViewById(R.id.tv_sure).performClick();
        // Block and unblock are both keyed by the numeric account id 1002, the same account
        // fromHim sends as.
        assertEquals(1002, awaitSent("account/blacklist/add").get("relationAccountId").getAsInt());
        waitUntil(() -> "已拉黑".equals(latestToast()));
        fromHim("怎么不回我消息");

        // The more-menu is reopened on the same profile, and after blocking it offers the unblock
        // entry.
        profile.findViewById(R.id.moreActionBtn).performClick();
        click(shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView(), "取消拉黑");
        assertEquals(1002, awaitSent("account/blacklist/cancel").get("relationAccountId").getAsInt());
        waitUntil(() -> "黑名单移除成功".equals(latestToast()));
        // What he sent while blocked never reached her: not her row, its count or her chat.
        fromHim("在吗");
        assertEquals("2", unreadOnRow("在吗"));
        assertFalse(holds(chatShowing("在吗"), "怎么不回我消息"));
    }

    /** Adds a screenshot from the gallery through the dialog's add tile and waits for its upload. */
    private void addScreenshot(ReportAccountDialog report) throws IOException {
        // rl_add opens the gallery or camera chooser, and idle lets that dialog attach before
        // dialog looks it up.
        report.getView().findViewById(R.id.rl_add).performClick();
        idle();
        // Storage permissions are granted before the gallery is chosen so the pick goes ahead
        // without a permission request.
        shadowOf(profile.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        dialog(GalleryCameraFragment.class).getView().findViewById(R.id.dialog_tv_select).performClick();
        // A real 20 by 20 PNG is written to the cache so the returned Uri points to a readable
        // image file.
        File shot = new File(profile.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the intent the chooser started with RESULT_OK and the file's Uri, as a picker
        // would.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(shot)));
        awaitSent("auth/image/upload");
        // The upload request going out does not mean its reply has been stored, so the wait goes
        // on until pics holds the result.
        waitUntil(() -> !report.pics.isEmpty());
    }

    /** A finger turns the wheel up to its last reason, 其他, and rests there before letting go. */
    private static void turnWheelToOther(View report) {
        // A drag from y 2000 up to y 0 within 100 ms, then a second move at the same y 900 ms
        // later, so the finger rests there before ACTION_UP at that spot.
        View wheel = report.findViewById(R.id.reportReasonChooser);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void c14ReportWithAScreenshot() throws Exception {
        menu("举报");
        ReportAccountDialog report = dialog(ReportAccountDialog.class);
        addScreenshot(report);
        report.getView().findViewById(R.id.confirmBtn).performClick();

        // No reason was picked on the wheel, so the report goes out with the wheel's starting
        // reason as its type.
        assertEquals("钱财欺骗", awaitSent("account/complaint/add").get("type").getAsString());
        // The first recorded complaint body must carry exactly one entry in screenshots, the one
        // uploaded above.
        assertEquals(1, sentTo("account/complaint/add").get(0).getAsJsonObject().getAsJsonArray("screenshots").size());
        waitUntil(() -> "已举报".equals(latestToast()));
    }

    @Test
    public void c14SubmitLooksDisabledWhenOtherHasNoWords() throws Exception {
        menu("举报");
        View report = dialog(ReportAccountDialog.class).getView();
        View confirm = report.findViewById(R.id.confirmBtn);
        // getCurrent gives the drawable for the button's present state, and its colour is captured
        // while enabled for comparison after the state change.
        int enabled = ((GradientDrawable) confirm.getBackground().getCurrent()).getColor().getDefaultColor();
        turnWheelToOther(report);

        assertFalse(confirm.isEnabled());
        assertNotEquals(enabled, ((GradientDrawable) confirm.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /** Submit follows every change: a note written and erased, a screenshot added and removed. */
    @Test
    public void c14SubmitFollowsTheNoteAndScreenshots() throws Exception {
        menu("举报");
        ReportAccountDialog report = dialog(ReportAccountDialog.class);
        View confirm = report.getView().findViewById(R.id.confirmBtn);
        TextView note = report.getView().findViewById(R.id.otherReasonView);
        // 钱财欺骗 needs no words, whatever the optional note held.
        note.setText("骗钱");
        note.setText("");
        assertTrue(confirm.isEnabled());

        // With 其他 chosen and no note, the screenshot alone enables submit, and removing it through
        // iv_close0 disables it again.
        turnWheelToOther(report.getView());
        addScreenshot(report);
        assertTrue(confirm.isEnabled());
        report.getView().findViewById(R.id.iv_close0).performClick();
        assertFalse(confirm.isEnabled());
    }
}
