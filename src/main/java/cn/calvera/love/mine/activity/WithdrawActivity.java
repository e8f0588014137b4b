/*
 * Runs the withdrawal screen: it reads a starting amount, a fee rate, a tax rate, a minimum and a
 * signed flag from the launching intent, then shows the fee, tax and net amount as the user edits
 * the amount. Two text watchers and the real-name fetch together decide whether the confirm button
 * is enabled. A confirm click first requires `sign == 1`, which the cloud-account dialog can set,
 * then re-checks the minimum before posting the withdrawal. Both network calls go into one
 * `CompositeDisposable`, which is disposed in `onDestroy` before the views are unbound.
 */
package cn.calvera.love.mine.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.IdentityResponse;
import cn.calvera.love.mine.fragment.CloudAccountDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends BaseActivity {

    private static final String TAG = "WithdrawActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.withdrawAmountEdt)
    EditText withdrawAmountEdt;
    @BindView(R.id.aliPayAccountEdt)
    EditText aliPayAccountEdt;
    @BindView(R.id.realNameEdt)
    TextView realNameEdt;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.withdrawLay)
    RelativeLayout withdrawLay;
    @BindView(R.id.rateTipTv)
    TextView rateTipTv;
    @BindView(R.id.feeTv)
    TextView feeTv;
    @BindView(R.id.realAmountTv)
    TextView realAmountTv;
    @BindView(R.id.rateFeeTv)
    TextView rateFeeTv;


    private Unbinder unbinder;
    /**
     * Starts as the intent's amount without its first character; `withdraw` later overwrites it
     * with the field's text.
     */
    private String amount;
    /**
     * Fee rate as a fraction, e.g. "1.00%" gives 0.01.
     */
    private BigDecimal fee;
    private String rate;
    private AccountService accountService;
    private BigDecimal realAmount;
    private BigDecimal feeAmount;
    private BigDecimal taxRateAmount;
    /**
     * Threshold in whole yuan; the intent default is 100.
     */
    private int minWithdrawNum;
    private String taxRate;
    /**
     * Tax rate as a fraction, derived from `taxRate` the same way `fee` comes from `rate`.
     */
    private BigDecimal taxRateFee;
    /**
     * 1 lets confirm proceed to the withdrawal; any other value opens the cloud-account dialog
     * instead.
     */
    private int sign;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns null instead of throwing, so callers treat unparsable text the same as empty text.
     */
    private static BigDecimal parseAmount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw);

        unbinder = ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        titleView.setText("提现");

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // rate values arrive as percentage strings, e.g. "1.00%"
        amount = getIntent().getStringExtra("amount").substring(1);
        rate = getIntent().getStringExtra("rate");
        // Strips the trailing "%" and divides by 100; division by 100 always terminates, so
        // `divide` needs no rounding mode.
        fee = new BigDecimal(rate.substring(0, rate.length()-1)).divide(new BigDecimal(100));
        minWithdrawNum = getIntent().getIntExtra("minWithdrawNum", 100);
        taxRate = getIntent().getStringExtra("taxRate");
        taxRateFee = new BigDecimal(taxRate.substring(0, taxRate.length()-1)).divide(new BigDecimal(100));
        sign = getIntent().getIntExtra("sign", 0);

        confirmBtn.setEnabled(false);
        ClickFilter.setFilter(confirmBtn);

        getIdentityData();

        if (!StringUtil.isEmpty(rate)){
            rateTipTv.setText("注：最低提现金额" + minWithdrawNum + "元；暂仅支持支付宝渠道提现；代扣税费" + taxRate + "，手续费"
                    + rate + "；收款人需同红娘实名认证信息一致。");
        }

        // An intent amount of one character leaves this empty; no watchers are attached then, so
        // the button stays disabled.
        if (StringUtil.isEmpty(amount)) {
            return;
        }

        withdrawAmountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Partial input such as "." or "-" does not parse and is treated as empty.
                BigDecimal amount = parseAmount(s.toString());
                if (amount != null) {
                    // Enables the button only when the amount meets the minimum and both other
                    // fields are filled, e.g. with minimum 100, "99.9" disables it and "100" can
                    // enable it.
                    if (s.length() > 0 && amount.compareTo(new BigDecimal(minWithdrawNum)) >= 0) {
                        // `realNameEdt` only gets text from `getIdentityData`, so a missing real
                        // name keeps the button disabled.
                        if (aliPayAccountEdt.getText().length() > 0 && realNameEdt.getText().length() > 0) {
                            confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable_2);
                            confirmBtn.setEnabled(true);
                        } else {
                            confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                            confirmBtn.setEnabled(false);
                        }
                    } else {
                        confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                        confirmBtn.setEnabled(false);
                    }
                } else {
                    confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (parseAmount(s.toString()) != null) {
                     // ROUND_UP rounds each charge up to the next cent, e.g. 123.45 × 0.01 =
                     // 1.2345 becomes 1.24.
                     taxRateAmount = new BigDecimal(s.toString()).multiply(taxRateFee).setScale(2, BigDecimal.ROUND_UP);
                     feeAmount = new BigDecimal(s.toString()).multiply(fee).setScale(2, BigDecimal.ROUND_UP);
                    // Net is amount minus both rounded charges, e.g. 100 with 1% fee and 3% tax
                    // gives 100 − 1.00 − 3.00 = 96.00.
                    realAmount = new BigDecimal(s.toString()).subtract(feeAmount).subtract(taxRateAmount);
                    feeTv.setText(String.valueOf(feeAmount));
                    rateFeeTv.setText(String.valueOf(taxRateAmount));
                    realAmountTv.setText(String.valueOf(realAmount));
                } else {
                    feeTv.setText("0.00");
                    realAmountTv.setText("0.00");
                    rateFeeTv.setText("0.00");
                }
            }
        });

        aliPayAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only that the amount field is non-empty, not the minimum, hence the
                // re-check on confirm.
                if (s.length() > 0 && withdrawAmountEdt.getText().length() > 0 && realNameEdt.getText().length() > 0) {
                    confirmBtn.setBackgroundResource(R.drawable.live_btn_changeable_2);
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both watchers are already attached, so this call runs them against the starting amount.
        withdrawAmountEdt.setText(amount);
        // Puts the cursor after the prefilled text.
        withdrawAmountEdt.setSelection(withdrawAmountEdt.getText().length());
        taxRateAmount = new BigDecimal(amount).multiply(taxRateFee).setScale(2, BigDecimal.ROUND_UP);
        feeAmount = new BigDecimal(amount).multiply(fee).setScale(2, BigDecimal.ROUND_UP);
        realAmount = new BigDecimal(amount).subtract(feeAmount).subtract(taxRateAmount);
        feeTv.setText(String.valueOf(feeAmount));
        realAmountTv.setText(String.valueOf(realAmount));
        rateFeeTv.setText(String.valueOf(taxRateAmount));
    }

    private void showCloudAccountDialog(){
        CloudAccountDialog dialog = new CloudAccountDialog();
        // A successful signing sets `sign` to 1, so the next confirm click goes on to the minimum
        // check.
        dialog.setOnSignSuccesss(() -> sign = 1);
        dialog.showNow(getSupportFragmentManager(), "cloudAccountDialog");
    }

    @OnClick({R.id.closeBtn, R.id.rightTxtView, R.id.confirmBtn})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.closeBtn:
                // The keyboard is hidden through the decor view's window token; `peekDecorView`
                // returns null if no decor view exists yet, so the step is skipped then.
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.rightTxtView:
                Intent intent = new Intent(this, WithdrawRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.confirmBtn:
                // Only a signed account can withdraw; otherwise the click opens the signing
                // dialog.
                if (sign == 1){
                    // Re-checks the minimum because the account watcher can enable the button
                    // below it. An empty or unparsable field counts as below it.
                    BigDecimal typed = parseAmount(withdrawAmountEdt.getText().toString());
                    if (typed == null || typed.compareTo(new BigDecimal(minWithdrawNum)) < 0) {
                        judgAmount();
                    } else {
                        withdraw();
                    }
                } else {
                    showCloudAccountDialog();
                }
                break;
        }
    }

    /**
     * Fills the payee name from the server; an empty or missing name leaves the field blank and
     * the button disabled.
     */
    public void getIdentityData() {
        HashMap<String, Object> params = new HashMap<>();
        accountService.getIdentityData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<IdentityResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added so `onDestroy` can cancel the request before the views are
                        // unbound.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(IdentityResponse response) {
                        if (response.resultCode == 0) {
                            if (response.data == null || StringUtil.isEmpty(response.data.realname)) {
                                return;
                            }
                            realNameEdt.setText(response.data.realname);
                        } else {
                            Log.e(TAG, "无法获取实名信息");
                            ToastUtil.showToastSyncServerErr(WithdrawActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(WithdrawActivity.this);
                    }
                });
    }

    private void withdraw() {
        // The amount sent is the field's raw text, not a value reformatted from `BigDecimal`.
        amount = withdrawAmountEdt.getText().toString();
        String aliPayAccount = aliPayAccountEdt.getText().toString();
        String realName = realNameEdt.getText().toString();

        // Does not send the request if any of the three values is empty.
        if (StringUtil.isEmpty(amount) || StringUtil.isEmpty(aliPayAccount) || StringUtil.isEmpty(realName)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("accountName", realName);
        params.put("accountNumber", aliPayAccount);
        params.put("amount", amount);

        accountService.withdraw(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            // The server's result code 0 marks success; any other code shows its
                            // error message and keeps the screen open.
                            finishWithdraw();
                        } else if (response.resultCode != 0) {
                            Log.e(TAG, "提现失败");
                            ToastUtil.showToastSyncServerErr(WithdrawActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(WithdrawActivity.this);
                    }
                });
    }

    private void finishWithdraw() {
        // Shown after a successful submission; closing it also finishes the activity.
        AlertDialog dialog = new AlertDialog.Builder(WithdrawActivity.this)
                .setMessage("你的提现已提交审核，预计24小时内到账")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();

        // Neither the back key nor an outside touch dismisses it, so the OK button is the only
        // exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // `AlertDialog` creates its buttons in `show()`, so the button is looked up after that
        // call.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(WithdrawActivity.this, R.color.btnBlue));
    }

    private void judgAmount() {
        // Tells the user the minimum; dismissing it leaves the form unchanged for correction.
        AlertDialog dialog = new AlertDialog.Builder(WithdrawActivity.this)
                .setMessage("最低提现金额为"+minWithdrawNum+"元")
                .setPositiveButton("确认", (dialog1, which) -> dialog1.dismiss())
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(WithdrawActivity.this, R.color.text_gray));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();

        // Unbinding nulls every bound view; the requests were disposed above, so no callback
        // touches them later.
        unbinder.unbind();

        // Hides any open keyboard as the screen goes away, as the close button does.
        View view1 = getWindow().peekDecorView();
        if (view1 != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
    }
}
