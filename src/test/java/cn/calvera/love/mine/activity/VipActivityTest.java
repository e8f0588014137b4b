/*
 * Buys VIP from the mine tab for a non-VIP account. The 365-day plan is picked on the buy screen
 * and Alipay is chosen, but the payment ends cancelled. The test then checks the single recharge
 * order.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.ChoosePayTypeDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Buying VIP from the mine tab's VIP entry (M12).
 */
public class VipActivityTest extends MineTest {

    @Test
    public void m12BuyVipEndsUnpaid() {
        VipActivity vip = openEntry("13800000002", R.id.vipLay, VipActivity.class);
        waitUntil(() -> "你还不是VIP会员".equals(text(vip, R.id.vipStatusTv)));

        click(vip, R.id.buyVipBtn);
        BuyVipActivity buy = follow(vip, BuyVipActivity.class);
        // The vip3 option is priced at 98 yuan, sent below as 9800 in hundredths, the same scale
        // as the rose orders.
        click(buy, R.id.vip3Lay);
        assertEquals("立即购买￥98", text(buy, R.id.confirmBtn));
        click(buy, R.id.confirmBtn);
        click(dialogFragment(buy, ChoosePayTypeDialog.class).getView(), R.id.alipayLay);

        waitUntil(() -> "取消充值".equals(latestToast()));
        JsonArray orders = records("balance/app/recharge");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(9800, order.get("amount").getAsInt());
        // rechargeType VIP is what sets this order apart from a rose purchase through the same
        // recharge path.
        assertEquals("VIP", order.get("rechargeType").getAsString());
        assertEquals("开通365天VIP服务", order.get("title").getAsString());
    }
}
