/*
 * Collects a real name and an id card number and submits them for identity certification. onCreate
 * binds the views and applies ClickFilter to the submit button. A submit click runs apply, which
 * checks the input locally and then sends it on an IO thread. On a successful reply it marks the
 * cached account as verified, stores it, opens IdCardCertifiedActivity and closes this screen; on
 * any failure the screen stays open and shows a toast.
 */
package cn.calvera.love.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IdCardCertifyActivity extends BaseActivity {

    private static final String TAG = "IdCardCertifyActivity";
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.realNameTv)
    TextView realNameTv;
    @BindView(R.id.realNameEt)
    EditText realNameEt;

    @BindView(R.id.cardNoTv)
    TextView cardNoTv;
    @BindView(R.id.cardNoEt)
    EditText cardNoEt;
    @BindView(R.id.submitBtn)
    TextView submitBtn;

    private AccountService accountService;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_certify);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        unbinder = ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Applied after ButterKnife.bind, because submitBtn is assigned by that call.
        ClickFilter.setFilter(submitBtn);

        titleView.setText("身份认证");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Close finishes the screen without submitting; submit goes through apply's local checks
     * before any request is sent.
     */
    @OnClick({R.id.closeBtn, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.submitBtn:
                apply();
                break;
        }
    }


    /**
     * An empty name or number returns with no message, and a number that is not 15 or 18
     * characters long gets a toast. Example: a 17-character entry is rejected and an 18-character
     * one is sent. The text is used exactly as typed, so spaces count towards the length.
     */
    private void apply() {
        String realName = realNameEt.getText().toString();
        if (StringUtil.isEmpty(realName)) {
            return;
        }

        String cardNo = cardNoEt.getText().toString();
        if (StringUtil.isEmpty(cardNo)) {
            return;
        }

        if (cardNo.length() != 15 && cardNo.length() != 18) {
            ToastUtil.showToast(this, "身份证号格式错误");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("idcard", cardNo);
        params.put("realname", realName);
        accountService.certifyIdCard(params)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SingleObserver<CommonResponse>() {
                          @Override
                          public void onSubscribe(Disposable d) {

                          }

                          @Override
                          public void onSuccess(CommonResponse response) {
                              if (response.resultCode == 0) {
                                  ToastUtil.showToast(IdCardCertifyActivity.this, "认证成功");
                                  // Sets the verified flag on the cached AccountInfo and writes it
                                  // back through PreferenceUtil so that the stored copy matches
                                  // the cache.
                                  AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
                                  accountInfo.realnameVerifyStatus = true;
                                  PreferenceUtil.getInstance().storeAccountInfo(CYApplication.getInstance(), accountInfo);
                                  // The certified screen is started before finish so that the user
                                  // lands on it instead of the previous screen.
                                  startActivity(new Intent(IdCardCertifyActivity.this, IdCardCertifiedActivity.class));
                                  finish();
                              } else {
                                  Log.e(TAG, "fail to certify identity: " + response.errorMsg);
                                  ToastUtil.showToast(IdCardCertifyActivity.this, response.errorMsg);
                              }
                          }

                          @Override
                          public void onError(Throwable e) {
                              // Transport failures show the exception message through
                              // showToastSyncServerErr, and the screen stays open for another
                              // attempt.
                              Log.e(TAG, "fail to certify identity: " + e);
                              ToastUtil.showToastSyncServerErr(IdCardCertifyActivity.this, e.getMessage());
                          }
                      });
    }

    /**
     * Returns false for BaseActivity's shouldShowLvsInvitation hook on this screen.
     */
    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }
}
