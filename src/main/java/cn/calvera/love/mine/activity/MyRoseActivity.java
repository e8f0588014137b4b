/*
 * Shows the user's rose balance and lets them buy roses through Alipay or WeChat. On creation it
 * builds the account API client, reads the cached config and sets up WeChat pay. It then fires
 * three independent background requests: the balance, the first-recharge status, and a red-point
 * update that chains into a red-point fetch. Tapping a price option stores the price in a field
 * and opens a pay-channel dialog that sets payType; recharge() then reads both fields, creates a
 * server order and hands it to the payment SDK. After a payment the balance, reward badge and red
 * point are fetched again, and every result is applied on the main thread.
 */
package cn.calvera.love.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.FirstRechargeResponse;
import cn.calvera.love.data.account.RechargeResponse;
import cn.calvera.love.data.account.RedPointResponse;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.payment.PaymentCallback;
import cn.calvera.love.entity.payment.PaymentResult;
import cn.calvera.love.mine.fragment.ChoosePayTypeDialog;
import cn.calvera.love.mine.fragment.FirstRechargeDialog;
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
 * 我的玫瑰页面
 */
public class MyRoseActivity extends BaseActivity {

  private static final String TAG = "MyRoseActivity";

  @BindView(R.id.roseNumTv)
  TextView roseNumTv;

  @BindView(R.id.closeBtn)
  FrameLayout closeBtn;

  @BindView(R.id.titleView)
  TextView titleView;

  @BindView(R.id.rightTxtView)
  TextView rightTxtView;

  @BindView(R.id.buyRose30)
  TextView buyRose30;

  @BindView(R.id.buyRose108)
  TextView buyRose108;

  @BindView(R.id.buyRose288)
  TextView buyRose288;

  @BindView(R.id.buyRose500)
  TextView buyRose500;

  @BindView(R.id.buyRose1000)
  TextView buyRose1000;

  @BindView(R.id.buyRose2000)
  TextView buyRose2000;

  @BindView(R.id.buyRose3000)
  TextView buyRose3000;

  @BindView(R.id.buyRose1)
  TextView buyRose1;

  @BindView(R.id.buyRose6)
  TextView buyRose6;

  @BindView(R.id.rewardImv)
  ImageView rewardImv;

  @BindView(R.id.contactTv)
  TextView contactTv;

  @BindView(R.id.redPointView)
  View redPointView;

  /**
   * Amount from the last tapped option, 0 until the first tap. recharge() reads it only after the
   * dialog closes, so every option sets it before calling showPaytype().
   */
  private int price = 0;

  /**
   * A new dialog replaces this one on each showPaytype() call.
   */
  private ChoosePayTypeDialog choosePaytypeDialog;
  /**
   * Channel code sent to the server as rechargeChannel and used in recharge() to pick the payment
   * SDK; the dialog sets it to either "ALI_APP" or "WX_APP".
   */
  private String payType = "ALI_APP";

  private Unbinder unbinder;
  private AccountService accountService;
  private PaymentService paymentService;
  /**
   * Holds the message returned by initWechatPay. When it is non-empty, choosing WeChat shows it
   * and stops before any order is created.
   */
  private String errMsg;

  /**
   * Cached global config; its payChannel list fills the pay-type dialog and decides whether the
   * dialog appears at all.
   */
  private GlobalConfig userConfig;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayUtil.setStatusBarBackgroundTranslate(this);
    DisplayUtil.setStatusBarTheme(this, false);
    setContentView(R.layout.activity_my_rose);
    // Has to come after setContentView so the bound views exist; the Unbinder is released in
    // onDestroy.
    unbinder = ButterKnife.bind(this);
    accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
    //获取配置
    userConfig = CacheData.getInstance().getConfig();
    paymentService = PaymentService.getInstance();
    final String WECHAT_APPID="WECHAT_APP_ID_PLACEHOLDER";
    // The setup result is stored rather than shown, so a WeChat setup error only reaches the user
    // when they pick WeChat.
    errMsg = paymentService.initWechatPay(this,WECHAT_APPID);

    // These requests run independently, and their responses may arrive in any order.
    getRoseBalance();
    judgFirstRecharge();

    // Reports firstRecharge=1 each time the screen opens, then refreshes the red point from the
    // server.
    updateRedPointRemind();

    titleView.setText("我的玫瑰");
    rightTxtView.setText("我的记录");
    rightTxtView.setVisibility(View.VISIBLE);

    MobclickAgent.onEvent(this, UMengEventEnum.Android_000020.name());
  }

  @OnClick({R.id.closeBtn, R.id.rightTxtView, R.id.buyRose30,
      R.id.buyRose108, R.id.buyRose288, R.id.buyRose500, R.id.buyRose1000,
      R.id.buyRose2000, R.id.buyRose3000, R.id.buyRose1, R.id.buyRose6,
      R.id.rewardImv, R.id.contactTv,
      R.id.roseRl30, R.id.roseRl108, R.id.roseRl288, R.id.roseRl500, R.id.roseRl1000,
      R.id.roseRl2000, R.id.roseRl5000, R.id.roseRl1, R.id.roseRl6})
  public void onClick(View view) {
    // Each purchase option and its row set the price and open the dialog. For example, buyRose108
    // or roseRl108 sets price to 108, and buyRose3000 and roseRl5000 both set 3000.
    switch (view.getId()) {
      case R.id.closeBtn:
        finish();
        break;
      case R.id.rightTxtView:
        // Stays disabled until onActivityResult sees request code 1, so a quick double tap cannot
        // open the record screen twice.
        rightTxtView.setEnabled(false);
        //我的记录
        Intent intent = new Intent(this, RechargeRecordActivity.class);
        startActivityForResult(intent, 1);
        break;
      case R.id.buyRose30:
        price = 30;
        showPaytype();
        break;
      case R.id.roseRl30:
        price = 30;
        showPaytype();
        break;
      case R.id.buyRose108:
        price = 108;
        showPaytype();
        break;
      case R.id.roseRl108:
        price = 108;
        showPaytype();
        break;
      case R.id.buyRose288:
        price = 288;
        showPaytype();
        break;
      case R.id.roseRl288:
        price = 288;
        showPaytype();
        break;
      case R.id.buyRose500:
        price = 500;
        showPaytype();
        break;
      case R.id.roseRl500:
        price = 500;
        showPaytype();
        break;
      case R.id.buyRose1000:
        price = 1000;
        showPaytype();
        break;
      case R.id.roseRl1000:
        price = 1000;
        showPaytype();
        break;
      case R.id.buyRose2000:
        price = 2000;
        showPaytype();
        break;
      case R.id.roseRl2000:
        price = 2000;
        showPaytype();
        break;
      case R.id.buyRose3000:
        price = 3000;
        showPaytype();
        break;
      case R.id.roseRl5000:
        price = 3000;
        showPaytype();
        break;
      case R.id.buyRose1:
        price = 1;
        showPaytype();
        break;
      case R.id.roseRl1:
        price = 1;
        showPaytype();
        break;
      case R.id.buyRose6:
      case R.id.roseRl6:
        price = 6;
        showPaytype();
        break;
      case R.id.rewardImv:
        FirstRechargeDialog firstRechargeDialog = new FirstRechargeDialog();
        // showNow commits the fragment transaction immediately instead of queuing it.
        firstRechargeDialog.showNow(getSupportFragmentManager(), "firstRechargeDialog");
        break;
      case R.id.contactTv:
        contact();
        break;
      default:
        break;
    }
  }

  /**
   * 获取当前用户玫瑰余额
   */
  private void getRoseBalance() {
    // Sends an empty parameter map. The request runs on a new thread and the result is delivered
    // on the main thread.
    accountService.getRoseBaseBalance(new HashMap<>())
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RoseBalanceResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(RoseBalanceResponse response) {
            // Returns early when isSelfFinishing() reports true, so no views are touched after the
            // screen is closing.
            if (isSelfFinishing()) {
              return;
            }

            if (response.resultCode == 0) {
              // In every handler here, resultCode 0 means success. The roseNum field is shown as a
              // plain number.
              roseNumTv.setText(String.valueOf(response.data.roseNum));

            } else {
              ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
            }

          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
          }
        });
  }

  private void judgFirstRecharge() {
    accountService.firstRecharge(new HashMap<>()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<FirstRechargeResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(FirstRechargeResponse response) {
            if (isSelfFinishing()) {
              return;
            }

            // A non-zero code shows the server's errorMsg and leaves the reward image's visibility
            // as it was.
            if (response.resultCode != 0) {
              ToastUtil.showToast(MyRoseActivity.this, "请求服务器失败：" + response.errorMsg);
              return;
            }
            // When this is true the reward image is shown, and tapping it opens
            // FirstRechargeDialog. Otherwise GONE removes the image from the layout.
            if (response.data.rechargeFirstly) {      //首冲
              rewardImv.setVisibility(View.VISIBLE);
            } else {
              rewardImv.setVisibility(View.GONE);
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(MyRoseActivity.this, "请求服务器失败");
            Log.e(TAG, "error: ", e);
          }
        });
  }

  private void getRedPointRemind() {
    accountService.getRedPointRemind(new HashMap<>()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RedPointResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(RedPointResponse response) {
            if (isSelfFinishing()) {
              return;
            }
            // On an error code or missing data, the dot keeps its current visibility.
            if (response.resultCode != 0 || response.data == null) {
              return;
            }
            // A value of 0 shows the dot. Any other value hides it with INVISIBLE, which keeps its
            // layout space.
            if (response.data.firstRecharge == 0) {
              redPointView.setVisibility(View.VISIBLE);
            } else {
              redPointView.setVisibility(View.INVISIBLE);
            }
          }

          @Override
          public void onError(Throwable e) {
            // Failures are only logged; the user sees nothing.
            Log.w(TAG, "refreshAnchorList->onError", e);
          }
        });
  }

  public void showPaytype() {
    // The dialog is built before the channel check. A null or empty channel list shows a toast and
    // returns without opening the dialog.
    choosePaytypeDialog = new ChoosePayTypeDialog(userConfig.payChannel);
    if (userConfig.payChannel == null || userConfig.payChannel.size() <= 0) {
      ToastUtil.showToast(this, "暂未开放支付渠道");
      return;
    }
    // Index 0 selects Alipay and any other index selects WeChat. payType is updated even when the
    // WeChat error stops the flow, so the next recharge() call uses whatever was chosen last.
    choosePaytypeDialog.setPayTypeListener(index -> {
      if (index == 0) {
        payType = "ALI_APP";
      } else {//默认微信支付
        payType = "WX_APP";
        if (!StringUtil.isEmpty(errMsg)) {
          ToastUtil.showToast(this, errMsg);
          return;
        }
      }
      recharge();
    });
    choosePaytypeDialog.show(getSupportFragmentManager(), null);
  }

  private void recharge() {
    HashMap<String, Object> params = new HashMap<>();
    // The amount is price times 100 and the title count is price times 10. For example, price 30
    // gives amount 3000 and the title "充值玫瑰300朵".
    params.put("amount", price * 100);
    params.put("rechargeChannel", payType);
    params.put("rechargeType", "NORMAL");
    params.put("source", "app");
    params.put("title", "充值玫瑰" + price * 10 + "朵");
    // This analytics event counts every order attempt, logged before the server answers.
    MobclickAgent.onEvent(this, UMengEventEnum.Android_000021.name());
    accountService.recharge(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RechargeResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(RechargeResponse response) {
            if (isSelfFinishing()) {
              return;
            }

            if (response.resultCode != 0) {
              ToastUtil.showToast(MyRoseActivity.this, "请求服务器失败：" + response.errorMsg);
              return;
            }
            RechargeResponse.Recharge recharge = response.data;
            // The Alipay path runs only when the server returns a non-empty order_string.
            // Otherwise nothing happens and no message is shown.
            if ("ALI_APP".equals(payType) && !StringUtil.isEmpty(recharge.content.order_string)) {
              paymentService.reqAliPaymentViaAPP(MyRoseActivity.this, recharge.content.order_string,
                  new PaymentCallback() {

                    @Override
                    public void done(PaymentResult result) {
                      // The Alipay callback shows whatever result text it gets and always
                      // refreshes the balance, badge and red point. The success event is logged
                      // only when the text equals "充值成功".
                      if (result.getResult().equals("充值成功")) {
                        MobclickAgent.onEvent(MyRoseActivity.this, UMengEventEnum.Android_000022.name());
                      }
                      ToastUtil.showToast(MyRoseActivity.this, result.getResult());
                      updateRoseBalance();
                      judgFirstRecharge();
                      getRedPointRemind();
                    }
                  });
            }
            // This is a separate check, not an else branch, but payType holds a single value, so
            // at most one SDK is called per order. All seven WeChat fields come from
            // recharge.content.
            if ("WX_APP".equals(payType)) {
              paymentService.reqWXPaymentViaAPP(recharge.content.app_id,
                  recharge.content.partner_id, recharge.content.prepay_id,
                  recharge.content.package_str, recharge.content.nonce_str,
                  recharge.content.timestamp, recharge.content.pay_sign,
                  result -> {
                    // Unlike the Alipay path, WeChat refreshes state only on the exact success
                    // text; any other result shows a generic "支付失败".
                    if (result.getResult().equals("充值成功")) {
                      MobclickAgent.onEvent(MyRoseActivity.this, UMengEventEnum.Android_000022.name());
                      ToastUtil.showToast(MyRoseActivity.this, result.getResult());
                      updateRoseBalance();
                      judgFirstRecharge();
                      getRedPointRemind();
                    } else {
                      ToastUtil.showToast(MyRoseActivity.this, "支付失败");
                    }
                  });
            }
          }

          @Override
          public void onError(Throwable e) {
            // A network failure while creating the order shows a generic message, and no payment
            // SDK is called.
            ToastUtil.showToast(MyRoseActivity.this, "请求服务器失败");
            Log.e(TAG, "error: ", e);
          }
        });
  }

  /**
   * 上报首充红点状态,完成后重新获取红点状态
   */
  private void updateRedPointRemind() {
    Map<String, Object> params = new HashMap<>();
    // Always sends the flag as 1. getRedPointRemind afterwards reads back whatever the server
    // stores.
    params.put("firstRecharge", 1);

    accountService.updateRedPointRemind(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<CommonResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(CommonResponse response) {
            if (isSelfFinishing()) {
              return;
            }
            // An error code is shown but does not stop the flow, so the red point is still fetched
            // from the server.
            if (response.resultCode != 0) {
              ToastUtil.showToast(MyRoseActivity.this, response.errorMsg);

            }
            getRedPointRemind();
          }

          @Override
          public void onError(Throwable e) {
            // On a network failure the follow-up fetch is skipped, and the dot keeps its layout
            // default.
            Log.w(TAG, "refreshAnchorList->onError", e);
          }
        });
  }

  private void updateRoseBalance() {
    // Makes the same request with the same handling as getRoseBalance. It is called from the
    // payment callbacks to show the new count after a recharge.
    accountService.getRoseBaseBalance(new HashMap<>())
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<RoseBalanceResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(RoseBalanceResponse response) {
            if (isSelfFinishing()) {
              return;
            }

            if (response.resultCode == 0) {
              roseNumTv.setText(String.valueOf(response.data.roseNum));

            } else {
              ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
            }

          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
          }
        });
  }

  private void contact() {
    // Opens AdviceActivity without asking for a result.
    Intent intent = new Intent(this, AdviceActivity.class);
    startActivity(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is used only for the record screen. The button is enabled again whatever
    // resultCode that screen returns.
    if (requestCode == 1) {//充值记录界面返回
      rightTxtView.setEnabled(true);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the bound views, ends the WeChat pay setup made in onCreate, and clears the payment
    // service's callback.
    unbinder.unbind();
    paymentService.detachWechat();
    paymentService.removeCallback();
  }
}
