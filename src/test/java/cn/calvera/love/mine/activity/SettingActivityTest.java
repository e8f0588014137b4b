/*
 * Covers settings flows for account 1002: removing the one blacklisted person, turning off group
 * chat pushes through a confirmation, logging out, and the shown version string. Each test opens
 * the settings screen from the mine tab and follows the screen that it starts.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CompoundButton;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.LoginActivity;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * The settings of the mine tab: the blacklist (M20), push notifications (M21) and logging out
 * (M22).
 */
public class SettingActivityTest extends MineTest {

    @Test
    public void m20RemoveSomeoneFromMyBlacklist() {
        // Merges a black relation from account 1002 to 1006 before the screen loads, so the
        // blacklist holds exactly one entry.
        StandIns.control("merge?coll=relations&field=kind&value=%22black%22", "{\"a\": 1002, \"b\": 1006}");
        SettingActivity setting = openEntry("13800000002", R.id.settingLay, SettingActivity.class);
        click(setting, R.id.blackListLay);
        BlackListActivity blackList = follow(setting, BlackListActivity.class);
        waitUntil(() -> rows(blackList, R.id.recyclerView, R.id.titleView).equals(Arrays.asList("赵磊")));

        // The action button on the only row removes it; the cancel request names 1006, the other
        // side of the merged relation.
        click(row(blackList, R.id.recyclerView, 0), R.id.actionBtn);
        waitUntil(() -> "黑名单移除成功".equals(latestToast()));
        assertEquals(1006, records("account/blacklist/cancel").get(0).getAsJsonObject()
                .getAsJsonObject("body").get("relationAccountId").getAsInt());
        // After the removal succeeds, the list ends up empty.
        waitUntil(() -> rows(blackList, R.id.recyclerView, R.id.titleView).equals(Collections.emptyList()));
    }

    @Test
    public void m21TurnOffGroupChatNotifications() {
        SettingActivity setting = openEntry("13800000002", R.id.settingLay, SettingActivity.class);
        click(setting, R.id.pushNotifyLay);
        PushNotifyActivity push = follow(setting, PushNotifyActivity.class);
        CompoundButton groupChat = push.findViewById(R.id.switchGroupChat);
        // Waits for the personal config fetch and for the switch to reflect it, so the click below
        // turns the switch off rather than on.
        waitUntil(() -> records("config/personal").size() > 0 && groupChat.isChecked());

        groupChat.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭后，手机将不再接收群消息通知", shadowOf(confirm).getMessage().toString());
        // Only the positive button sends the change, and its body carries groupPush as 0 and
        // nothing else.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> "推送设置更新成功".equals(latestToast()));
        assertEquals("{\"groupPush\":0}", records("config/update").get(0).getAsJsonObject().get("body").toString());
        assertFalse(groupChat.isChecked());
    }

    @Test
    public void m22SettingsShowThisBuildsVersion() {
        SettingActivity setting = openEntry("13800000002", R.id.settingLay, SettingActivity.class);
        assertEquals("v1.6.0", text(setting, R.id.versionTv));
    }

    @Test
    public void m22LogOut() {
        SettingActivity setting = openEntry("13800000002", R.id.settingLay, SettingActivity.class);
        click(setting, R.id.logoutBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The login screen may start after the logout request answers, so the test polls for it
        // before taking the intent.
        waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, records("auth/logout").size());
        // Logging out clears the stored token as well as sending the request.
        assertTrue(StringUtil.isEmpty(PreferenceUtil.getInstance().retrieveToken(CYApplication.getInstance())));
    }
}
