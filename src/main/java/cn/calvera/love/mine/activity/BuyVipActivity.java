/*
 * Lets the user buy or renew VIP by picking one of three plans, choosing Alipay or WeChat Pay in a
 * dialog, creating a recharge order on the server and handing the returned order data to
 * PaymentService. onCreate reads the cached config and account, prepares WeChat Pay and defaults
 * to the 50 plan. onClick updates the highlighted plan, the price and the button label, and
 * confirm opens ChoosePayTypeDialog, whose callback sets payType and calls recharge. recharge's
 * success callback reads payType again, so the choice must stay as made until the order returns.
 * onDestroy releases the WeChat setup and the payment callback.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.RechargeResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.payment.PaymentCallback;
import cn.calvera.love.entity.payment.PaymentResult;
import cn.calvera.love.mine.fragment.ChoosePayTypeDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.PaymentService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买VIP
 */
public class BuyVipActivity extends BaseActivity {
    private static final String TAG = "BuyVipActivity";

    /**
     * Cached global config; its payChannel list decides whether confirm can open the payment
     * dialog and is passed to that dialog.
     */
    private GlobalConfig userConfig;
    private ChoosePayTypeDialog choosePayTypeDialog;
    /**
     * 0 for Alipay and 1 for WeChat Pay, set by the dialog callback before recharge runs.
     */
    private int payType;

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.vip1Lay)
    LinearLayout vip1Lay;
    @BindView(R.id.vipPriceTv1)
    TextView vipPriceTv1;
    @BindView(R.id.vip2Lay)
    LinearLayout vip2Lay;
    @BindView(R.id.vipPriceTv2)
    TextView vipPriceTv2;
    @BindView(R.id.vip3Lay)
    LinearLayout vip3Lay;
    @BindView(R.id.vipPriceTv3)
    TextView vipPriceTv3;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    @BindView(R.id.originPriceTv)
    TextView originPriceTv;
    @BindView(R.id.originPriceTv2)
    TextView originPriceTv2;

    @BindView(R.id.recommondImv)
    ImageView recommondImv;

    private AccountService accountService;
    /**
     * Selected plan price, the amount shown after ￥ on the button; only 30, 50 and 98 are ever
     * assigned, and recharge maps each one to a plan title.
     */
    private int price;
    private AccountInfo selfInfo;

    private PaymentService paymentService;
    /**
     * Message returned by initWechatPay; a non-empty value blocks the WeChat option in the payment
     * dialog.
     */
    private String errMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        userConfig = CacheData.getInstance().getConfig();

        paymentService = PaymentService.getInstance();
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // The returned message is only consulted later, when the user picks WeChat.
        errMsg = paymentService.initWechatPay(this, "YOUR_WECHAT_APP_ID");

        selfInfo = CacheData.getInstance().getAccountInfo();
        // Every plan label and order title depends on selfInfo.vip, so without a cached account
        // the screen closes at once.
        if (selfInfo == null) {
            ToastUtil.showToast(this, "APP状态异常，请关闭应用重新打开");
            finish();
            return;
        }
        if (selfInfo.vip) {
            titleView.setText("续费VIP服务");
            confirmBtn.setText("立即续费￥50");
        } else {
            titleView.setText("购买VIP服务");
            confirmBtn.setText("立即购买￥50");
        }
        // Defaults to the middle plan, matching the 50 label set above.
        price = 50;

        // Strikes through the original-price labels; setFlags replaces the paint's existing flags
        // with the strike-through flag.
        originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPriceTv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @OnClick({R.id.closeBtn, R.id.vip1Lay, R.id.vip2Lay, R.id.vip3Lay, R.id.confirmBtn})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                this.finish();
                break;
            // Each plan case highlights its own layout, resets the other two, and sets price and
            // label together so that the button text and the charged price agree; renewal wording
            // is used when the account is already VIP.
            case R.id.vip1Lay:
                vip1Lay.setBackground(getResources().getDrawable(R.drawable.vip_selector_bg));
                vip2Lay.setBackground(getResources().getDrawable(R.drawable.sign_edit_bg));
                vip3Lay.setBackground(getResources().getDrawable(R.drawable.sign_edit_bg));
                if (selfInfo.vip) {
                    confirmBtn.setText("立即续费￥30");
                } else {
                    confirmBtn.setText("立即购买￥30");
                }
                price = 30;
                break;
            case R.id.vip2Lay:
                vip1Lay.setBackground(getResources().getDrawable(R.drawable.sign_edit_bg));
                vip2Lay.setBackground(getResources().getDrawable(R.drawable.vip_selector_bg));
                vip3Lay.setBackground(getResources().getDrawable(R.drawable.sign_edit_bg));
                if (selfInfo.vip) {
                    confirmBtn.setText("立即续费￥50");
                } else {
                    confirmBtn.setText("立即购买￥50");
                }
                price = 50;
                break;
            case R.id.vip3Lay:
                vip1Lay.setBackground(getResources().getDrawable(R.drawable.sign_edit_bg));
                vip2Lay.setBackground(getResources().getDrawable(R.drawable.sign_edit_bg));
                vip3Lay.setBackground(getResources().getDrawable(R.drawable.vip_selector_bg));
                if (selfInfo.vip) {
                    confirmBtn.setText("立即续费￥98");
                } else {
                    confirmBtn.setText("立即购买￥98");
                }
                price = 98;
                break;
            case R.id.confirmBtn:
                // With no configured channel the dialog is never opened, so recharge cannot be
                // reached.
                if (userConfig.payChannel == null || userConfig.payChannel.size() <= 0) {
                    ToastUtil.showToast(this, "暂未开放支付渠道");
                    return;
                }
                showPayType();
                break;
        }
    }


    /**
     * Builds a new dialog on every call. Its listener records the channel and, for WeChat, shows
     * the setup message and stops without creating an order when WeChat setup returned one.
     */
    public void showPayType() {
        choosePayTypeDialog = new ChoosePayTypeDialog(userConfig.payChannel);
        choosePayTypeDialog.setPayTypeListener(new ChoosePayTypeDialog.getPayTypeListener() {
            @Override
            public void getPayType(int type) {
                if (type == 0) { //支付宝
                    payType = 0;
                } else { //微信
                    payType = 1;
                    if (!StringUtil.isEmpty(errMsg)) {
                        ToastUtil.showToast(BuyVipActivity.this, errMsg);
                        return;
                    }
                }
                recharge();
            }
        });

        choosePayTypeDialog.show(getSupportFragmentManager(), null);
    }

    private void recharge() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The amount is price times 100, e.g. the 50 plan sends 5000.
        paramsMap.put("amount", price * 100);
        if (payType == 0) {
            paramsMap.put("rechargeChannel", "ALI_APP");
        } else {
            paramsMap.put("rechargeChannel", "WX_APP");
        }
        paramsMap.put("rechargeType", "VIP");
        paramsMap.put("source", "app");
        // Plan titles: 30 is 30 days, 50 is 90 days and 98 is 365 days, worded as a renewal when
        // the account is already VIP.
        switch (price) {
            case 30:
                if (selfInfo.vip) {
                    paramsMap.put("title", "续费30天VIP服务");
                } else {
                    paramsMap.put("title", "开通30天VIP服务");
                }
                break;
            case 50:
                if (selfInfo.vip) {
                    paramsMap.put("title", "续费90天VIP服务");
                } else {
                    paramsMap.put("title", "开通90天VIP服务");
                }
                break;
            case 98:
                if (selfInfo.vip) {
                    paramsMap.put("title", "续费365天VIP服务");
                } else {
                    paramsMap.put("title", "开通365天VIP服务");
                }
                break;
        }

        // The analytics event is recorded before the request, so it counts attempts whether or not
        // the order succeeds.
        MobclickAgent.onEvent(BuyVipActivity.this, UMengEventEnum.Android_000021.name());
        accountService.recharge(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RechargeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(RechargeResponse rechargeResponse) {
                        if (rechargeResponse.resultCode != 0) {
                            ToastUtil.showToast(BuyVipActivity.this, "请求服务器失败：" + rechargeResponse.errorMsg);
                            return;
                        }
                        RechargeResponse.Recharge recharge = rechargeResponse.data;
                        // Alipay branch: the order string from the server is passed to
                        // PaymentService; when it is empty nothing is launched and no message is
                        // shown.
                        if (payType == 0) {
                            if (!StringUtil.isEmpty(recharge.content.order_string)) {
                                paymentService.reqAliPaymentViaAPP(BuyVipActivity.this, recharge.content.order_string, new PaymentCallback() {
                                    @Override
                                    public void done(PaymentResult map) {
                                        // Success is recognised by comparing the result text; any
                                        // other text is shown as a toast.
                                        if (map.getResult().equals("充值成功")) {
                                            MobclickAgent.onEvent(BuyVipActivity.this, UMengEventEnum.Android_000022.name());
                                        } else {
                                            ToastUtil.showToast(BuyVipActivity.this, map.getResult());
                                        }
                                    }
                                });
                            }
                        }
                        // WeChat branch: the order fields returned by the server are passed
                        // unchanged to PaymentService, and any result other than the success text
                        // shows a generic failure toast.
                        if (payType == 1) {
                            paymentService.reqWXPaymentViaAPP(recharge.content.app_id, recharge.content.partner_id,
                                    recharge.content.prepay_id, recharge.content.package_str, recharge.content.nonce_str,
                                    recharge.content.timestamp, recharge.content.pay_sign, payResult -> {
                                        if (payResult.getResult().equals("充值成功")) {
                                            MobclickAgent.onEvent(BuyVipActivity.this, UMengEventEnum.Android_000022.name());
                                            MobclickAgent.onEvent(BuyVipActivity.this, UMengEventEnum.Android_000022.name());
                                        } else {
                                            ToastUtil.showToast(BuyVipActivity.this, "支付失败");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(BuyVipActivity.this, "请求服务器失败");
                        Log.e(TAG, "error: ", e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentService.detachWechat();
        paymentService.removeCallback();
    }
}
