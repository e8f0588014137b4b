/*
 * Exercises the wallet of account 1001, which starts with 12.00 cashable. It covers exchanging
 * part of that for roses and being refused beyond the rest, and withdrawing all of it after
 * signing the cloud account. It also checks the minimum-amount refusal and the withdrawal, income
 * and exchange record screens, including scrolling and refreshing the income list. Helpers open
 * the wallet and then the withdraw or income screen, while account 1002 is driven through sendAs
 * to create income.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.CloudAccountDialog;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * The wallet of the mine tab: exchanging earnings (M13), withdrawing them (M14) and the records
 * (M15).
 */
public class WalletActivityTest extends MineTest {

    /**
     * This is the sign-in number for the account that the tests edit as accountId 1001.
     */
    private static final String HOST = "13800000001";

    @Test
    public void m13ExchangeEarningsToRoses() {
        WalletActivity wallet = openEntry(HOST, R.id.walletLay, WalletActivity.class);
        // The cashable amount is awaited first, so the exchange runs against a loaded wallet.
        waitUntil(() -> "¥12.00".equals(text(wallet, R.id.cashableFeeTv)));

        ((EditText) wallet.findViewById(R.id.exchangeAmountEdt)).setText("5");
        click(wallet, R.id.exchangeBtn);

        // After exchanging 5 yuan, the toast reports the new rose total.
        waitUntil(() -> "兑换成功，当前玫瑰850支".equals(latestToast()));
        // The entered amount, 5, is what the exchange request carries.
        assertEquals("5", records("balance/app/exchange").get(0).getAsJsonObject()
                .getAsJsonObject("body").get("amount").getAsString());
        // The exchange took the earnings; more than is left is refused.
        waitUntil(() -> "¥7.00".equals(text(wallet, R.id.cashableFeeTv)));
        ((EditText) wallet.findViewById(R.id.exchangeAmountEdt)).setText("8");
        // 8 exceeds the 7.00 left after 12.00 minus 5, so the exchange is refused.
        click(wallet, R.id.exchangeBtn);
        waitUntil(() -> "兑换失败：余额不足".equals(latestToast()));
        // A refused exchange leaves the cashable amount at 7.00.
        assertEquals("¥7.00", text(wallet, R.id.cashableFeeTv));
    }

    @Test
    public void m14WithdrawAfterSigningTheCloudAccount() {
        // Setting realname lets the withdraw screen fill its name field. The sign flag stays
        // unset, so the first confirm asks for the cloud-account signing.
        StandIns.control("merge?coll=accounts&field=accountId&value=1001", "{\"realname\":\"林小雨\"}");
        WithdrawActivity withdraw = openWithdraw();
        waitUntil(() -> "林小雨".equals(text(withdraw, R.id.realNameEdt)));
        // The amount defaults to the whole 12.00 cashable. The fee is 10% (1.20) and the rate fee
        // is 6% (0.72), leaving 12.00 − 1.20 − 0.72 = 10.08 received.
        assertEquals("12.00", text(withdraw, R.id.withdrawAmountEdt));
        assertEquals("1.20", text(withdraw, R.id.feeTv));
        assertEquals("0.72", text(withdraw, R.id.rateFeeTv));
        assertEquals("10.08", text(withdraw, R.id.realAmountTv));

        ((EditText) withdraw.findViewById(R.id.aliPayAccountEdt)).setText("lin@example.com");
        // The confirm button is enabled once an account is entered.
        assertTrue(withdraw.findViewById(R.id.confirmBtn).isEnabled());
        click(withdraw, R.id.confirmBtn);
        CloudAccountDialog sign = dialogFragment(withdraw, CloudAccountDialog.class);
        click(sign.getView(), R.id.confirmBtn);
        // The dialog's detaching is awaited before the sign request is counted.
        waitUntil(() -> !sign.isAdded());
        // Exactly one sign request is recorded.
        assertEquals(1, records("balance/sign").size());

        // The second confirm, now signed, submits the withdrawal and answers with an alert.
        click(withdraw, R.id.confirmBtn);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("你的提现已提交审核，预计24小时内到账",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JsonObject sent = records("balance/withdraw/apply").get(0).getAsJsonObject().getAsJsonObject("body");
        // The amount goes out as the formatted text 12.00, together with the name and the entered
        // account.
        assertEquals("12.00", sent.get("amount").getAsString());
        assertEquals("林小雨", sent.get("accountName").getAsString());
        assertEquals("lin@example.com", sent.get("accountNumber").getAsString());
        // The withdrawal took the cash, which it holds while under review.
        click(main, R.id.walletLay);
        WalletActivity wallet = follow(main, WalletActivity.class);
        // The whole 12.00 is now frozen, cashable drops to 0.00, and today's withdrawn total shows
        // 12.00.
        waitUntil(() -> "12.00".equals(text(wallet, R.id.freezeFeeTv)));
        assertEquals("¥0.00", text(wallet, R.id.cashableFeeTv));
        assertEquals("12.00", text(wallet, R.id.todayCashTv));
    }

    @Test
    public void withdrawBelowTheMinimumShowsTheMinimum() {
        // 5 is below the 10-yuan minimum.
        confirmShowsTheMinimum("5");
    }

    @Test
    public void aLoneDecimalPointCountsAsBelowTheMinimum() {
        // A lone decimal point has no digits, yet it reaches the same minimum alert and sends no
        // request.
        confirmShowsTheMinimum(".");
    }

    /**
     * Shared body of the minimum-amount tests. It sets realname and the signed flag, enters the
     * given amount and an account, then checks for the minimum alert and for no withdrawal
     * request.
     */
    private void confirmShowsTheMinimum(String amount) {
        // sign 1 stands in for the cloud-account signing that m14 goes through, so the confirm
        // goes straight to the amount check.
        StandIns.control("merge?coll=accounts&field=accountId&value=1001", "{\"realname\":\"林小雨\",\"sign\":1}");
        WithdrawActivity withdraw = openWithdraw();
        waitUntil(() -> "林小雨".equals(text(withdraw, R.id.realNameEdt)));

        ((EditText) withdraw.findViewById(R.id.withdrawAmountEdt)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.aliPayAccountEdt)).setText("lin@example.com");
        click(withdraw, R.id.confirmBtn);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最低提现金额为10元", shadowOf(dialog).getMessage().toString());
        // The refusal happens before any apply request is made.
        assertEquals(0, records("balance/withdraw/apply").size());
    }

    @Test
    public void m15SeeWithdrawIncomeAndExchangeRecords() throws IOException {
        // Account 1002 sends a ring gift to the host's target, adding one income before the wallet
        // opens.
        sendAs(1002, "balance/consume/reward", "{\"txTargetId\":\"21001\",\"giftType\":\"ring\"}");
        WalletActivity wallet = openEntry(HOST, R.id.walletLay, WalletActivity.class);

        click(wallet, R.id.rightTxtView);
        WithdrawRecordActivity withdrawals = follow(wallet, WithdrawRecordActivity.class);
        // The host has one earlier withdrawal, listed with the 已到账 status.
        waitUntil(() -> rows(withdrawals, R.id.withdrawRcv, R.id.rechargeItem).equals(Arrays.asList("已到账")));

        click(wallet, R.id.incomeRecordLay);
        IncomeRecordActivity income = follow(wallet, IncomeRecordActivity.class);
        // The new ring income, 99, is listed above the earlier 20, newest first; the gift name
        // appears in the timeTv column.
        waitUntil(() -> rows(income, R.id.incomeRcv, R.id.incomeTv).equals(Arrays.asList("99", "20")));
        assertEquals(Arrays.asList("礼物收入", "礼物收入"), rows(income, R.id.incomeRcv, R.id.incomeTypeTv));
        assertEquals(Arrays.asList("钻戒", "爱心"), rows(income, R.id.incomeRcv, R.id.timeTv));

        click(wallet, R.id.exchangeRecordLay);
        ExchangeRoseRecordActivity exchanges = follow(wallet, ExchangeRoseRecordActivity.class);
        waitUntil(() -> rows(exchanges, R.id.exchangeRcv, R.id.amountTv).equals(Arrays.asList("+100玫瑰")));
    }

    /** A drag on the income list scrolls it while it can scroll, and loads or reloads no page (M15). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void m15DragScrollsTheIncomeList() throws IOException {
        // Fourteen rose gifts give the income list enough rows to overflow the 640dp-high screen
        // set by @Config, so the list can scroll.
        for (int i = 0; i < 14; i++) {
            sendAs(1002, "balance/consume/reward", "{\"txTargetId\":\"21001\",\"giftType\":\"rose\"}");
        }
        IncomeRecordActivity income = openIncome();
        RecyclerView list = income.findViewById(R.id.incomeRcv);
        waitUntil(() -> list.getChildCount() > 0);

        // Dragging up from y 1000 to 400 scrolls the list down, so it can then scroll back up;
        // dragging from 400 to 1000 returns it to the top.
        drag(income.findViewById(R.id.refreshLayout), 1000, 400);
        assertTrue(list.canScrollVertically(-1));
        drag(income.findViewById(R.id.refreshLayout), 400, 1000);
        assertFalse(list.canScrollVertically(-1));
        // A single income request shows that neither drag loaded another page or refreshed the
        // list.
        assertEquals(1, records("account/income").size());
    }

    /** A mic income (上麦收入) names no gift, whatever its row showed before (M15). */
    @Test
    public void m15AMicIncomeRowShowsNoGiftName() throws IOException {
        IncomeRecordActivity income = openIncome();
        // Before the mic join, the list holds only the earlier gift income.
        waitUntil(() -> rows(income, R.id.incomeRcv, R.id.timeTv).equals(Arrays.asList("爱心")));
        // 陈浩 goes on the mic of the host's room and pays its fee; the host pulls the list to refresh it.
        sendAs(1002, "room/audience/notify", "{\"roomId\":\"room1001\",\"status\":\"JOIN_ANCHOR_SUCCESS\"}");
        // The new mic income row only appears after this refresh.
        pullToRefresh(income.findViewById(R.id.refreshLayout));
        waitUntil(() -> rows(income, R.id.incomeRcv, R.id.incomeTypeTv).equals(Arrays.asList("上麦收入", "礼物收入")));
        // The mic income row's gift column is empty, even if its row view is reused from a gift
        // row.
        assertEquals(Arrays.asList("", "爱心"), rows(income, R.id.incomeRcv, R.id.timeTv));
    }

    /**
     * Opens the wallet as the host and follows through to the income record screen.
     */
    private IncomeRecordActivity openIncome() {
        WalletActivity wallet = openEntry(HOST, R.id.walletLay, WalletActivity.class);
        click(wallet, R.id.incomeRecordLay);
        return follow(wallet, IncomeRecordActivity.class);
    }

    /**
     * Opens the wallet as the host and waits for the 12.00 cashable to load, so the withdraw
     * screen starts with that amount. It then follows the withdraw screen that the button starts.
     */
    private WithdrawActivity openWithdraw() {
        WalletActivity wallet = openEntry(HOST, R.id.walletLay, WalletActivity.class);
        waitUntil(() -> "¥12.00".equals(text(wallet, R.id.cashableFeeTv)));
        click(wallet, R.id.withdrawBtn);
        return follow(wallet, WithdrawActivity.class);
    }
}
