/*
 * Shows an identity that is already verified, in masked form, and offers to continue to
 * RealNameCertifyActivity. onCreate binds the views and calls getIdentityData; a successful reply
 * fills the name and id number fields and then calls getAccountInfo. That second request stores
 * account and shows continueBtn unless idcardVerifyStatus is "SUCCESS". Both requests run on an IO
 * thread, report on the main thread and drop the reply when isSelfFinishing() returns true. The
 * close and confirm buttons finish the screen, and the continue button needs account to have been
 * set.
 */
package cn.calvera.love.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.IdentityResponse;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class IdCardCertifiedActivity extends BaseActivity {
    private static final String TAG = "IdCardCertifiedActivity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.realNameTv)
    TextView realNameTv;
    @BindView(R.id.realNameEt)
    TextView realNameEt;
    @BindView(R.id.cardNoTv)
    TextView cardNoTv;
    @BindView(R.id.cardNoEt)
    TextView cardNoEt;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    @BindView(R.id.continueBtn)
    TextView continueBtn;

    /**
     * Kept so that onDestroy can release the bindings made in onCreate.
     */
    private Unbinder unbinder;

    private AccountService accountService;
    private IdentityResponse.IdentityData identityData;

    /**
     * Assigned by getAccountInfo and read by the continue-button click, so it stays null until
     * that request succeeds with data.
     */
    private AccountInfoResponse.Account account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_certified);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        unbinder = ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Starts the request chain; getAccountInfo runs only after the identity reply succeeds.
        getIdentityData();

        titleView.setText("身份已认证");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; calling unbind a second time throws.
        unbinder.unbind();
    }

    /**
     * Close and confirm both just finish. Continue passes the account's two verification status
     * fields as extras to RealNameCertifyActivity and then finishes this screen.
     */
    @OnClick({R.id.closeBtn, R.id.confirmBtn, R.id.continueBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
            case R.id.confirmBtn:
                finish();
                break;
            case R.id.continueBtn:
                Intent intent = new Intent();
                intent.putExtra("realNameStatus", account.idcardVerifyStatus);
                intent.putExtra("idCardStatus", account.realnameVerifyStatus);
                intent.setClass(this, RealNameCertifyActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Requests the account info with an empty parameter map. A reply with resultCode 0 but null
     * data is ignored, which leaves account and continueBtn unchanged.
     */
    public void getAccountInfo() {
        HashMap<String, Object> params = new HashMap<>();

        accountService.getAccountInfo(params)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SingleObserver<AccountInfoResponse>() {
                          @Override
                          public void onSubscribe(Disposable d) {

                          }

                          @Override
                          public void onSuccess(AccountInfoResponse response) {
                              if (isSelfFinishing()) {
                                  return;
                              }
                              if (response.resultCode == 0) {
                                  if (response.data == null) {
                                      return;
                                  }

                                  account = response.data;

                                  // continueBtn is shown for any status other than the exact
                                  // string "SUCCESS", including null, because equals is called on
                                  // the literal.
                                  if ("SUCCESS".equals(account.idcardVerifyStatus)) {
                                      continueBtn.setVisibility(View.GONE);
                                  } else {
                                      continueBtn.setVisibility(View.VISIBLE);
                                  }

                              } else {
                                  // A non-zero resultCode logs and toasts the server message;
                                  // network failures go to onError instead.
                                  Log.e(TAG, "无法获取账号信息");
                                  ToastUtil.showToastSyncServerErr(IdCardCertifiedActivity.this, response.errorMsg);
                              }

                          }

                          @Override
                          public void onError(Throwable e) {
                              Log.e(TAG, "net error", e);
                              ToastUtil.showToastNetError(IdCardCertifiedActivity.this);
                          }
                      });
    }

    /**
     * Requests the identity data. On success it fills the two text fields and then chains
     * getAccountInfo, so if this request fails the account is never fetched.
     */
    public void getIdentityData() {
        HashMap<String, Object> params = new HashMap<>();

        accountService.getIdentityData(params)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SingleObserver<IdentityResponse>() {
                          @Override
                          public void onSubscribe(Disposable d) {

                          }

                          @Override
                          public void onSuccess(IdentityResponse response) {
                              if (isSelfFinishing()) {
                                  return;
                              }
                              if (response.resultCode == 0) {
                                  if (response.data == null) {
                                      return;
                                  }

                                  identityData = response.data;
                                  // The raw realname and idcard values are passed through
                                  // StringUtil's desensitized helpers before they are shown.
                                  realNameEt.setText(StringUtil.desensitizedName(identityData.realname));
                                  cardNoEt.setText(StringUtil.desensitizedIdNumber(identityData.idcard));

                                  getAccountInfo();

                              } else {
                                  Log.e(TAG, "无法获取账号信息");
                                  ToastUtil.showToastSyncServerErr(IdCardCertifiedActivity.this, response.errorMsg);
                              }

                          }

                          @Override
                          public void onError(Throwable e) {
                              Log.e(TAG, "net error", e);
                              ToastUtil.showToastNetError(IdCardCertifiedActivity.this);
                          }
                      });
    }
}
