/*
 * Wallet screen. onResume reloads the balance every time, keeps it in balance and writes the
 * preformatted amounts to the views. The withdraw button checks that stored balance before opening
 * WithdrawActivity with values derived from it. The exchange button sends the typed amount and, on
 * success, reloads the balance so the deduction shows. Amounts come as strings from the server,
 * with missing ones shown as 0.00. Rates are turned from fractions into percent strings before
 * being passed on. The title bar's right text and two rows open the withdraw, income and exchange
 * records.
 */
package cn.calvera.love.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.ExchangeResponse;
import cn.calvera.love.data.account.WalletResponse;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包: shows the cashable earnings from balance/info, exchanges earnings into roses through
 * balance/app/exchange, and leads to the withdraw form and the income, withdraw and exchange
 * records.
 */
public class WalletActivity extends BaseActivity {

    private static final String TAG = "WalletActivity";

    private TextView titleView;
    private TextView rightTxtView;
    private TextView cashableFeeTv;
    private TextView freezeFeeTv;
    private TextView todayCashTv;
    private TextView monthCashTv;
    private EditText exchangeAmountEdt;
    private TextView exchangeBtn;
    private TextView withdrawBtn;

    private AccountService accountService;
    /**
     * Null until the first balance/info reply with data; withdraw is refused until then.
     */
    private WalletResponse.Wallet.Balance balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        titleView = findViewById(R.id.titleView);
        rightTxtView = findViewById(R.id.rightTxtView);
        cashableFeeTv = findViewById(R.id.cashableFeeTv);
        freezeFeeTv = findViewById(R.id.freezeFeeTv);
        todayCashTv = findViewById(R.id.todayCashTv);
        monthCashTv = findViewById(R.id.monthCashTv);
        exchangeAmountEdt = findViewById(R.id.exchangeAmountEdt);
        exchangeBtn = findViewById(R.id.exchangeBtn);
        withdrawBtn = findViewById(R.id.withdrawBtn);

        titleView.setText("我的钱包");
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText("提现记录");

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Both money actions are filtered so a quick double tap cannot send two requests.
        ClickFilter.setFilter(exchangeBtn);
        ClickFilter.setFilter(withdrawBtn);

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        rightTxtView.setOnClickListener(v -> startActivity(new Intent(this, WithdrawRecordActivity.class)));
        findViewById(R.id.incomeRecordLay).setOnClickListener(v -> startActivity(new Intent(this, IncomeRecordActivity.class)));
        findViewById(R.id.exchangeRecordLay).setOnClickListener(v -> startActivity(new Intent(this, ExchangeRoseRecordActivity.class)));
        exchangeBtn.setOnClickListener(v -> exchangeRose());
        withdrawBtn.setOnClickListener(v -> toWithdraw());
    }

    /**
     * The balance is read again on every return, so a withdraw or an exchange made meanwhile shows
     * at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

    private void getBalance() {
        accountService.getBalance(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<WalletResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(WalletResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // On a server error the previous balance object and the shown texts are
                        // kept.
                        if (response.resultCode != 0) {
                            Log.e(TAG, "无法获取钱包信息");
                            ToastUtil.showToastSyncServerErr(WalletActivity.this, response.errorMsg);
                            return;
                        }
                        // Missing data leaves balance unchanged, so on the first load it stays
                        // null and withdraw stays disabled.
                        if (response.data == null || response.data.balance == null) {
                            return;
                        }
                        // Stored before the texts are set. toWithdraw reads both this object and
                        // cashableFeeTv.
                        balance = response.data.balance;
                        // The cashable amount keeps its currency sign: WithdrawActivity drops the
                        // first character of the "amount" it is given.
                        cashableFeeTv.setText("¥" + money(balance.cashableFeeFormat));
                        // The frozen, today's and this month's figures appear without a currency
                        // sign.
                        freezeFeeTv.setText(money(balance.cashableFreezeFeeFormat));
                        todayCashTv.setText(money(balance.todayCashJournalFormat));
                        monthCashTv.setText(money(balance.currentMonthCashJournalFormat));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(WalletActivity.this);
                    }
                });
    }

    /**
     * Opens the withdraw form with the cashable amount, the fee and tax rates as percent strings
     * ("10.00%"), the minimum and the cloud-account sign state. Withdrawal needs the server's
     * permission (withdrawMethod 0) and a passed real-name certification.
     */
    private void toWithdraw() {
        // A tap before the first balance reply with data does nothing and shows no message.
        if (balance == null) {
            return;
        }
        if (balance.withdrawMethod != 0) {
            ToastUtil.showToast(this, "当前账号暂不支持提现");
            return;
        }
        // The certification state must be exactly the string SUCCESS. Any other value, null
        // included, blocks the form.
        if (!"SUCCESS".equals(balance.idcardVerifyStatus)) {
            ToastUtil.showToast(this, "请先完成实名认证");
            return;
        }
        Intent intent = new Intent(this, WithdrawActivity.class);
        // Read from the shown text, so it carries the ¥ added in getBalance, for example ¥12.50.
        intent.putExtra("amount", cashableFeeTv.getText().toString());
        intent.putExtra("rate", percent(balance.withdrawRatio));
        intent.putExtra("taxRate", percent(balance.taxRate));
        intent.putExtra("minWithdrawNum", balance.minWithdrawNum);
        intent.putExtra("sign", balance.sign);
        startActivity(intent);
    }

    /**
     * Exchanges the typed amount of earnings (yuan) into roses.
     */
    private void exchangeRose() {
        String amount = exchangeAmountEdt.getText().toString();
        // Only emptiness is checked here; the text is sent as typed, as a String.
        if (StringUtil.isEmpty(amount)) {
            ToastUtil.showToast(this, "请输入兑换金额");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        accountService.exchangeRose(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ExchangeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ExchangeResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(WalletActivity.this, "兑换失败：" + response.errorMsg);
                            return;
                        }
                        // A zero resultCode is not enough, because data must also report
                        // exchangeSuccess. Otherwise a plain failure toast shows and the field
                        // keeps its text.
                        if (response.data != null && response.data.exchangeSuccess) {
                            ToastUtil.showToast(WalletActivity.this, "兑换成功，当前玫瑰" + response.data.roseNum + "支");
                            // The field is cleared and the balance reloaded, so the deducted
                            // earnings show without leaving the screen.
                            exchangeAmountEdt.setText("");
                            getBalance();
                        } else {
                            ToastUtil.showToast(WalletActivity.this, "兑换失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(WalletActivity.this);
                    }
                });
    }

    /**
     * A missing amount shows as "0.00".
     */
    private String money(String format) {
        return StringUtil.isEmpty(format) ? "0.00" : format;
    }

    /**
     * The server sends rates as fractions, e.g. "0.06" becomes "6.00%"; a missing rate is "0.00%".
     */
    private String percent(String ratio) {
        if (StringUtil.isEmpty(ratio)) {
            return "0.00%";
        }
        // The BigDecimal is built from the string, so no binary floating-point error creeps in.
        // Example: 0.06255 × 100 = 6.255, which rounds half up at scale 2 to 6.26, giving "6.26%".
        return new BigDecimal(ratio).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
    }
}
