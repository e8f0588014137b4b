/*
 * Buys roses from the mine tab for account 1002, whose balance starts at 500. The unpaid path
 * records an order and leaves the balance unchanged. The paid path adds a record listed above the
 * older one, and the spending tab lists a gift. An empty payChannel config blocks buying before
 * any order is made.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.ChoosePayTypeDialog;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Test;

import standin.StandIns;

/**
 * Buying roses on the mine tab's "玫瑰" entry (M10) and the records behind "我的记录" (M11).
 */
public class MyRoseActivityTest extends MineTest {

    @Test
    public void m10BuyRosesEndsUnpaid() {
        MyRoseActivity rose = openEntry("13800000002", R.id.roseLay, MyRoseActivity.class);
        waitUntil(() -> "500".equals(text(rose, R.id.roseNumTv)));

        // This is the 108 tier: the order below carries 10800 for 108 yuan, and its title names
        // 1080 roses, ten per yuan.
        click(rose, R.id.buyRose108);
        ChoosePayTypeDialog payType = dialogFragment(rose, ChoosePayTypeDialog.class);
        View alipay = payType.getView().findViewById(R.id.alipayLay);
        assertEquals(View.VISIBLE, alipay.getVisibility());
        alipay.performClick();

        // With no answer queued on PayTask, the payment ends with the cancel toast, so the order
        // exists but is never paid.
        waitUntil(() -> "取消充值".equals(latestToast()));
        JsonArray orders = records("balance/app/recharge");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(10800, order.get("amount").getAsInt());
        assertEquals("ALI_APP", order.get("rechargeChannel").getAsString());
        assertEquals("充值玫瑰1080朵", order.get("title").getAsString());
        assertEquals("500", text(rose, R.id.roseNumTv));
    }

    @Test
    public void m11SeeRechargeAndSpendingRecords() {
        MyRoseActivity rose = openEntry("13800000002", R.id.roseLay, MyRoseActivity.class);
        click(rose, R.id.buyRose108);
        dialogFragment(rose, ChoosePayTypeDialog.class).getView().findViewById(R.id.alipayLay).performClick();
        waitUntil(() -> "取消充值".equals(latestToast()));
        click(rose, R.id.rightTxtView);
        RechargeRecordActivity records = follow(rose, RechargeRecordActivity.class);

        // The unpaid order is not listed; a paid one is, in yuan with its roses.
        waitUntil(() -> rows(records, R.id.rechargeRcv, R.id.amountTv).equals(Arrays.asList("+300玫瑰")));
        // The recharge column shows yuan: 30 for the older 300-rose record, at the same ten roses
        // per yuan.
        assertEquals("30", rows(records, R.id.rechargeRcv, R.id.rechargeItem).get(0));
        // Queues 9000 as the next Alipay result; the success toast below shows the app takes it as
        // paid.
        PayTask.answerNextPayment("9000");
        click(rose, R.id.buyRose108);
        dialogFragment(rose, ChoosePayTypeDialog.class).getView().findViewById(R.id.alipayLay).performClick();
        waitUntil(() -> "充值成功".equals(latestToast()));
        click(rose, R.id.rightTxtView);
        RechargeRecordActivity paid = follow(rose, RechargeRecordActivity.class);
        // The new paid 1080-rose order is listed first, above the older 300-rose one, while the
        // earlier unpaid order stays hidden.
        waitUntil(() -> rows(paid, R.id.rechargeRcv, R.id.amountTv).equals(Arrays.asList("+1080玫瑰", "+300玫瑰")));
        assertEquals("108", rows(paid, R.id.rechargeRcv, R.id.rechargeItem).get(0));

        // The spending tab is checked on the first record screen opened, which is still alive.
        TabLayout tabs = records.findViewById(R.id.tabHost);
        tabs.getTabAt(1).select();
        waitUntil(() -> rows(records, R.id.shopRcv, R.id.amountTv).equals(Arrays.asList("-20玫瑰")));
        assertEquals(View.VISIBLE, records.findViewById(R.id.shopRcv).getVisibility());
        assertEquals(Arrays.asList("送礼物"), rows(records, R.id.shopRcv, R.id.rechargeItem));
    }

    @Test
    public void withoutPayChannelsNoOrderIsMade() {
        JsonObject config = JsonParser.parseString(StandIns.control("state", null)).getAsJsonObject()
                .getAsJsonObject("fixed").getAsJsonObject("config");
        // Only payChannel is replaced, with an empty array, and the whole config is written back,
        // so every other config field stays as it was.
        config.add("payChannel", new JsonArray());
        StandIns.control("fixed?path=config", config.toString());
        MyRoseActivity rose = openEntry("13800000002", R.id.roseLay, MyRoseActivity.class);

        // The 30 tier is used here; the refusal comes before the pay-type dialog, so no recharge
        // request is recorded.
        click(rose, R.id.buyRose30);
        assertEquals("暂未开放支付渠道", latestToast());
        assertEquals(0, records("balance/app/recharge").size());
    }
}
