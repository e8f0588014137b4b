/*
 * Drives a phone-number login screen that can also bind a phone number to an account described by
 * intent extras. The user types an 11-digit number, requests an SMS code (which starts a 60-second
 * countdown on the code button), types the code, and reqLogin posts both, with any cached
 * location, to the account service. Depending on the response's registerStatus, the screen either
 * logs into the live room service with the returned account, retrying a few times, and then opens
 * MainActivity, or stores the token and opens the basic-info registration screen. The login button
 * is disabled while a request is in flight and re-enabled when the server rejects it or the
 * network or live room login fails. RxJava timers drive the countdown and the retries and are
 * disposed in onDestroy.
 */
package cn.calvera.love.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.data.account.SmsCodeResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.UploadLogUtil;
import cn.calvera.love.widgets.LoadingDialog;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginByPhoneActivity extends AppCompatActivity {
    private static final String TAG = "LoginByPhoneActivity";

    /**
     * Length of the SMS resend cooldown; the countdown takes SMS_WAIT_SECONDS + 1 ticks so that
     * its last tick lands on zero and resets the button.
     */
    private static final int SMS_WAIT_SECONDS = 60;

    // Tencent live room SDK AppID; set the real value before use
    private static final long TX_SDK_APP_ID = 0L;

    /**
     * Filled by ButterKnife.bind in onCreate; these fields must stay non-private so the generated
     * binding can assign them.
     */
    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.phoneCodeButton)
    TextView phoneCodeButton;
    @BindView(R.id.codeEditText)
    EditText codeEditText;
    @BindView(R.id.loginBtn)
    TextView loginBtn;
    /**
     * Read from the intent. When isBindPhone is true, the screen binds a phone to the account
     * described by wxUid, openId and wxDetail, and those three values are sent with the login
     * request.
     */
    private boolean isBindPhone;
    private String wxUid;
    private String openId;

    /**
     * Holds the running countdown so that a failed SMS send or onDestroy can stop it.
     */
    private Disposable timerDisposable;
    /**
     * Last number read from phoneEditText; sendSmsCode and the login request both send this value.
     */
    private String mobile;
    private String wxDetail;

    private AccountService accountService;

    private CacheData cacheData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        // The extras are read before initTitle, which picks its labels from isBindPhone.
        isBindPhone = getIntent().getBooleanExtra("isBindPhone", false);
        wxUid = getIntent().getStringExtra("wxUid");
        openId = getIntent().getStringExtra("openId");
        wxDetail = getIntent().getStringExtra("wxDetail");
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        cacheData = CacheData.getInstance();
        loadingDialog = new LoadingDialog();
        // Login stays disabled until the text watchers see an 11-character phone number and a code
        // of at least four characters.
        loginBtn.setEnabled(false);
        initTitle();
        initEditTexts();
        phoneCodeButton.setOnClickListener((buttonView) -> {
            mobile = phoneEditText.getText().toString();
            // Only a number of exactly 11 characters can request a code; any other input is
            // ignored without feedback.
            if (StringUtil.isEmpty(mobile) || mobile.length() != 11) {
                return;
            }
            // The check and the set of isSmsWaiting happen together under the activity's lock, so
            // a second tap during the countdown returns early instead of starting another timer
            // and another request.
            synchronized (LoginByPhoneActivity.this) {
                if (isSmsWaiting) {
                    return;
                }
                isSmsWaiting = true;
            }
            // Countdown example: interval emits 0, 1, 2, ... one second apart and take(61) stops
            // after the value 60. The button therefore shows 60 s, 59 s, ... 1 s, and at the 61st
            // second time becomes 0, the label and background are restored and isSmsWaiting
            // clears.
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .take(SMS_WAIT_SECONDS + 1)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        Log.w(TAG, "timer: " + aLong);
                        long time = SMS_WAIT_SECONDS - aLong;
                        if (time <= 0) {
                            phoneCodeButton.setText("获取验证码");
                            isSmsWaiting = false;
                            phoneCodeButton.setBackgroundResource(R.drawable.send_sms_code_btn_bg);
                        } else {
                            phoneCodeButton.setBackgroundResource(R.mipmap.img_mb3);
                            phoneCodeButton.setText(String.format(Locale.CHINA, "%d s", time));
                        }
                    });
            // The request goes out right after the timer starts; if it fails, onSmsCodeSendFail
            // stops this timer.
            sendSmsCode();
            MobclickAgent.onEvent(this, UMengEventEnum.Android_00004.name());
        });
    }

    /**
     * Picks the title and button labels for bind mode or login mode, and routes the close button
     * to the same handler as the back key.
     */
    private void initTitle() {
        if (isBindPhone) {
            titleView.setText("绑定手机号");
            loginBtn.setText("下一步");
        } else {
            titleView.setText("手机号登录");
            loginBtn.setText("登录");
        }
        closeBtn.setOnClickListener(v -> doOnBackBtnPressed());
    }

    /**
     * Leaving by the close button or the back key starts LoginActivity and finishes this screen,
     * rather than returning to whatever lay beneath it in the task.
     */
    private void doOnBackBtnPressed() {
        startActivity(new Intent(LoginByPhoneActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * The two watchers share one rule: login is enabled only when the phone number has exactly 11
     * characters and the code has at least four. Each watcher checks its own field and then the
     * other one, so the button turns on whichever field is completed last.
     */
    private void initEditTexts() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 11 characters the code button takes its active background. Moving away from
                // 11 in either direction falls into the else branch and greys both buttons.
                if (s.toString().length() == 11) {
                    phoneCodeButton.setBackgroundResource(R.drawable.send_sms_code_btn_bg);
                    if (codeEditText.getText().toString().length() >= 4) {
                        loginBtn.setBackgroundResource(R.drawable.large_btn_changeable_bg);
                        loginBtn.setEnabled(true);
                    }
                } else {
                    loginBtn.setEnabled(false);
                    phoneCodeButton.setBackgroundResource(R.mipmap.img_mb3);
                    loginBtn.setBackgroundResource(R.mipmap.img_button3);
                }
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters is the shortest code accepted here; the phone number must also
                // have exactly 11 characters before the button is enabled.
                if (s.toString().length() >= 4) {
                    if (phoneEditText.getText().toString().length() == 11) {
                        loginBtn.setBackgroundResource(R.drawable.large_btn_changeable_bg);
                        loginBtn.setEnabled(true);
                    }
                } else {
                    loginBtn.setEnabled(false);
                    loginBtn.setBackgroundResource(R.mipmap.img_button3);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that its callback no longer updates this activity's views after
        // destruction; the pending live room retry timer is disposed in the same way.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (reLoginTxServerDisposable != null) {
            reLoginTxServerDisposable.dispose();
        }
    }

    /**
     * True while a countdown runs. It is set under the activity lock in the click handler and
     * cleared on the main thread when the countdown ends or the send fails.
     */
    private boolean isSmsWaiting;

    /**
     * Requests a code for the current mobile number on the io scheduler and handles the result on
     * the main thread; a non-zero resultCode and a transport error are handled the same way.
     */
    private void sendSmsCode() {
        accountService.getSmsCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SmsCodeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(SmsCodeResponse smsCodeResponse) {
                        if (smsCodeResponse.resultCode == 0) {
                            ToastUtil.showToast(LoginByPhoneActivity.this, "验证码发送成功");
                        } else {
                            Log.e(TAG, "fail to send sms code: " + smsCodeResponse.errorMsg);
                            onSmsCodeSendFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to send sms code", e);
                        onSmsCodeSendFail();
                    }
                });
    }

    /**
     * Cancels the countdown and clears isSmsWaiting so the user can request a code again at once.
     * timerDisposable is set here because the click handler assigns it before calling sendSmsCode.
     */
    private void onSmsCodeSendFail() {
        timerDisposable.dispose();
        isSmsWaiting = false;
        phoneCodeButton.setText("获取验证码");
        ToastUtil.showToast(LoginByPhoneActivity.this, "验证码发送失败");
    }

    /**
     * Created in onCreate; shown for the whole login, including the live room retries.
     */
    private LoadingDialog loadingDialog;

    /**
     * Validates the inputs, disables the button, shows the loading dialog, then posts the login
     * request. The View parameter is not used.
     */
    public void reqLogin(View view) {
        Log.w(TAG, "request login clicked");
        mobile = phoneEditText.getText().toString();
        if (StringUtil.isEmpty(mobile) || mobile.length() != 11) {
            return;
        }
        String code = codeEditText.getText().toString();
        // Only emptiness is checked here; the four-character minimum is enforced through the
        // button's enabled state.
        if (StringUtil.isEmpty(code)) {
            return;
        }
        loginBtn.setEnabled(false);
        loadingDialog.showNow(getSupportFragmentManager(), "loadingDialog");
        // Location fields are added only when a location is cached; otherwise the request carries
        // just the phone number, the code and any bind fields.
        LocationInfo locationInfo = cacheData.getLocationInfo();
        Map<String, Object> params = new HashMap<>();
        if (locationInfo != null) {
            params.put("city", locationInfo.city);
            params.put("province", locationInfo.province);
            params.put("longitude", locationInfo.longitude);
            params.put("latitude", locationInfo.latitude);
        }
        if (isBindPhone) {
            params.put("unionid", wxUid);
            params.put("openid", openId);
            params.put("wxDetailInfo", wxDetail);
        }
        params.put("mobile", mobile);
        params.put("code", code);
        // The cached device token is passed as its own argument, not inside params.
        accountService.login(CacheData.getInstance().getUmDeviceToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // A resultCode of 0 means the server accepted the code; the token and
                        // account are cached in memory before registerStatus is examined.
                        if (loginResponse.resultCode == 0) {
                            cacheData.setToken(loginResponse.data.token);
                            cacheData.setAccountInfo(loginResponse.data.account);
                            // A registerStatus of 1 is an existing account. The token, the account
                            // and its userSig must all be present, because the live room login
                            // reads userSig and other account fields.
                            if (loginResponse.data.registerStatus == 1) {
                                if (loginResponse.data.token == null || loginResponse.data.account == null || loginResponse.data.account.userSig == null) {
                                    ToastUtil.showToast(CYApplication.getInstance(), "返回用户数据异常");
                                    UploadLogUtil.uploadLoginLog("login_mobile", "星河后台返回用户数据异常");
                                    return;
                                }
                                UploadLogUtil.uploadLoginLog("login_mobile", "success");
                                // The retry counter restarts for each login request, so failures
                                // from an earlier request don't use up this one's retries.
                                reLoginCounter = 0;
                                loginToTXServer();
                            } else if (loginResponse.data.registerStatus == 0) {
                                UploadLogUtil.uploadLoginLog("login_mobile", "success");
                                loadingDialog.dismissAllowingStateLoss();
                                PreferenceUtil.getInstance().storeToken(CYApplication.getInstance(), loginResponse.data.token);
                                PreferenceUtil.getInstance().storeAccountInfo(CYApplication.getInstance(), loginResponse.data.account);
                                startActivity(new Intent(LoginByPhoneActivity.this, RegisterBasicInfoActivity.class));
                                finish();
                            } else {
                                loginBtn.setEnabled(true);
                                loadingDialog.dismissAllowingStateLoss();
                                UploadLogUtil.uploadLoginLog("login_mobile", "星河后台登录失败：无效的状态" + loginResponse.data.registerStatus);
                            }
                        } else {
                            loginBtn.setEnabled(true);
                            loadingDialog.dismissAllowingStateLoss();
                            ToastUtil.showToast(LoginByPhoneActivity.this, "操作失败：" + loginResponse.errorMsg);
                            UploadLogUtil.uploadLoginLog("login_mobile", "星河后台登录失败：" + loginResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginBtn.setEnabled(true);
                        loadingDialog.dismissAllowingStateLoss();
                        ToastUtil.showToast(LoginByPhoneActivity.this, "网络请求异常");
                    }
                });
        // The analytics event is sent when the request is made, before its result is known.
        MobclickAgent.onEvent(this, UMengEventEnum.Android_00005.name());
    }

    @Override
    public void onBackPressed() {
        doOnBackBtnPressed();
    }

    /**
     * Counts live room login attempts; loginToTXServer increments it on each attempt, and its
     * error callback stops retrying once the count reaches 5.
     */
    private int reLoginCounter = 0;
    /**
     * Holds only the latest retry timer; each scheduled retry replaces the previous one.
     */
    private Disposable reLoginTxServerDisposable;

    /**
     * Logs into the live room service with the account that reqLogin cached, destroying and
     * recreating the shared instance before each attempt. Retry example: attempts run with the
     * counter at 1 through 5, spaced by a 500 ms timer. After the fifth error the button and
     * dialog are restored and the error is shown, so each login request makes at most five
     * attempts.
     */
    private void loginToTXServer() {
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        reLoginCounter += 1;
        Log.w(TAG, "trying to log to tecent server with count: " + reLoginCounter);
        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = TX_SDK_APP_ID;
        loginInfo.userID = accountInfo.txUserId;
        loginInfo.userSig = accountInfo.userSig;
        loginInfo.userName = accountInfo.nickname;
        loginInfo.userAvatar = accountInfo.avatar;
        MLVBLiveRoom.destroySharedInstance();
        MLVBLiveRoom mlvbLiveRoom = MLVBLiveRoom.sharedInstance(CYApplication.getInstance());
        mlvbLiveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errCode, final String errInfo) {
                Log.e(TAG, "onError: errorCode = " + errCode + " info = " + errInfo);
                // A count of 5 or more ends retrying; a lower count schedules another attempt
                // after 500 ms, observed on the main thread.
                if (reLoginCounter >= 5) {
                    loginBtn.setEnabled(true);
                    loadingDialog.dismissAllowingStateLoss();
                    ToastUtil.showToast(LoginByPhoneActivity.this, "无法登录视频服务器，请尝试切换网络重试：" + errInfo);
                } else {
                    reLoginTxServerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((aLong) -> loginToTXServer());
                }
            }

            @Override
            public void onSuccess() {
                // The token and account are written to preferences only after the live room login
                // succeeds, so on this path a login that never reaches the live room service is
                // not persisted by this screen.
                Log.w(TAG, "success to login tecent server, dispose retry...");
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                preferenceUtil.storeToken(LoginByPhoneActivity.this, cacheData.getToken());
                preferenceUtil.storeAccountInfo(LoginByPhoneActivity.this, cacheData.getAccountInfo());
                loadingDialog.dismissAllowingStateLoss();
                Intent intent = new Intent(LoginByPhoneActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
