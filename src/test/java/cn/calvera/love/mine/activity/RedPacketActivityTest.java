/*
 * Opens the red packet screen for account 1002 and signs in through the dialog that opens by
 * itself. It then binds WeChat, picks the second withdrawal option, and checks the withdrawal
 * request and the reduced balance.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.SigninDialog;

import org.junit.Test;

/**
 * The cash red packet of the mine tab: the daily sign-in and a withdrawal to the bound WeChat
 * account (M16).
 */
public class RedPacketActivityTest extends MineTest {

    @Test
    public void m16SignInThenWithdrawToWechat() {
        RedPacketActivity packet = openEntry("13800000002", R.id.redPacketLayout, RedPacketActivity.class);
        // Not signed in today: the sign-in opens by itself.
        View sign = dialogFragment(packet, SigninDialog.class).getView();
        assertEquals("今日签到 + 相亲卡x1", text(sign, R.id.signInTitle));
        click(sign, R.id.signInBtn);
        waitUntil(() -> "签到成功，获得相亲卡X1".equals(latestToast()));
        // After one sign-in the dialog counts 1 day, and the screen's own sign-in label changes
        // once its state reloads.
        assertEquals("已完成签到1天", text(sign, R.id.signInFulfilDay));
        waitUntil(() -> "今日已签到".equals(text(packet, R.id.signInTv)));

        click(packet, R.id.bindTv);
        waitUntil(() -> "已绑定微信：微信用户".equals(text(packet, R.id.bindTv)));
        // Both withdrawal options must load before row 1 can be clicked.
        waitUntil(() -> rows(packet, R.id.withdrawRcv, R.id.withdrawItemMoney).size() == 2);
        row(packet, R.id.withdrawRcv, 1).performClick();
        click(packet, R.id.withdrawBtn);
        waitUntil(() -> "提现申请已提交".equals(latestToast()));
        // Row 1, the second option, is sent as id 2.
        assertEquals(2, records("earn/withdraw").get(0).getAsJsonObject().getAsJsonObject("body").get("id").getAsInt());
        // Its 5 fen were taken from the 0.30 yuan.
        waitUntil(() -> "0.25".equals(text(packet, R.id.balanceTv)));
    }
}
