package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.CommonStyleDialog;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.fragment.ReportAccountDialog;
import cn.calvera.love.chat.ChatAppTest;
import cn.calvera.love.chat.fragment.ChatFriendListFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The more-menu of a friend's profile, opened from the friend list. */
public class AccountDetailsRelationTest extends ChatAppTest {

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
        click(shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    private <T extends Fragment> T dialog(Class<T> cls) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void c12DeleteAFriend() {
        menu("删除好友");
        CommonStyleDialog confirm = dialog(CommonStyleDialog.class);
        assertEquals(true, holds(confirm.getView(), "该操作会同时删除与对方的聊天记录"));
        confirm.getView().findViewById(R.id.tv_sure).performClick();

        assertEquals("11002", awaitSent("im/delfriend").get("memberTxUserId").getAsString());
        waitUntil(() -> "已删除".equals(latestToast()));
    }

    @Test
    public void c13BlockAndUnblock() {
        menu("拉黑");
        CommonStyleDialog confirm = dialog(CommonStyleDialog.class);
        assertEquals(true, holds(confirm.getView(), "拉黑后你将不再收到对方的任何消息"));
        confirm.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(1002, awaitSent("account/blacklist/add").get("relationAccountId").getAsInt());
        waitUntil(() -> "已拉黑".equals(latestToast()));

        profile.findViewById(R.id.moreActionBtn).performClick();
        click(shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView(), "取消拉黑");
        assertEquals(1002, awaitSent("account/blacklist/cancel").get("relationAccountId").getAsInt());
        waitUntil(() -> "黑名单移除成功".equals(latestToast()));
    }

    @Test
    public void c14ReportWithAScreenshot() throws Exception {
        menu("举报");
        ReportAccountDialog report = dialog(ReportAccountDialog.class);
        report.getView().findViewById(R.id.rl_add).performClick();
        idle();
        shadowOf(profile.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        dialog(GalleryCameraFragment.class).getView().findViewById(R.id.dialog_tv_select).performClick();
        File shot = new File(profile.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(shot)));
        awaitSent("auth/image/upload");
        waitUntil(() -> !report.pics.isEmpty());
        report.getView().findViewById(R.id.confirmBtn).performClick();

        assertEquals("钱财欺骗", awaitSent("account/complaint/add").get("type").getAsString());
        assertEquals(1, sentTo("account/complaint/add").get(0).getAsJsonObject().getAsJsonArray("screenshots").size());
        waitUntil(() -> "已举报".equals(latestToast()));
    }
}
