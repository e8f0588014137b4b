/*
 * Lets a user verify a phone number by requesting an SMS code and then submitting the code
 * together with the number. Text watchers on the two input fields swap button backgrounds to show
 * when the input looks complete, and all clicks go through onclick. Requesting a code starts a
 * one-second countdown on the send button and calls the SMS endpoint; a failed send cancels the
 * countdown through onSmsCodeSendFail. A successful certification marks the stored account info as
 * mobile-verified, opens PhoneCertifiedActivity with the number and finishes this screen.
 * onDestroy disposes the timer and SMS subscriptions and releases the bound views.
 */
package cn.calvera.love.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.SmsCodeResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhoneCertifyActivity extends BaseActivity {
    private static final String TAG = "PhoneCertifyActivity";
    /**
     * The countdown length in seconds; the timer takes SMS_WAIT_SECONDS + 1 ticks so that its last
     * tick brings the remaining time to zero and resets the button.
     */
    private static final int SMS_WAIT_SECONDS = 30;

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.tmpImg1)
    ImageView tmpImg1;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;
    @BindView(R.id.tmpImg2)
    ImageView tmpImg2;
    @BindView(R.id.phoneCodeButton)
    TextView phoneCodeButton;
    @BindView(R.id.codeEditText)
    EditText codeEditText;
    @BindView(R.id.loginBtn)
    TextView loginBtn;

    private Unbinder unbinder;

    private AccountService accountService;

    /**
     * The number read at the latest code request or certify attempt; sendSmsCode and the success
     * path of phoneCertify both use it.
     */
    private String mobile;

    /**
     * The countdown subscription; it is disposed early by onSmsCodeSendFail and at the latest by
     * onDestroy.
     */
    private Disposable timerDisposable;

    private Disposable smsCodeDisposable;

    /**
     * Blocks a second countdown while one is running; onclick sets it, and it is cleared when the
     * countdown reaches zero or the send fails.
     */
    private boolean isSmsWaiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        // Views must be bound here, before titleView, loginBtn and the edit texts are used below.
        unbinder = ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        titleView.setText("手机号未认证");
        loginBtn.setText("确定");
        initEditTexts();
    }

    /**
     * Both watchers apply one rule: the send button looks active only when the phone field has
     * exactly 11 characters, and the confirm button only when that holds and the code has more
     * than three characters. Each watcher also checks the other field, because either field may be
     * the one edited last.
     */
    private void initEditTexts(){
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 10 characters falls to the else branch and greys both buttons,
                // while 11 characters with a 4-character code makes both active.
                if(s.toString().length()==11){
                    phoneCodeButton.setBackgroundResource(R.drawable.send_sms_code_btn_bg);
                    if(codeEditText.getText().toString().length()>3){
                        loginBtn.setBackgroundResource(R.drawable.large_btn_changeable_bg);
                    }
                }else {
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
                // With code "1234" and an 11-character number the confirm button turns active;
                // three or fewer characters always greys it.
                if(s.toString().length()>3){
                    if(phoneEditText.getText().toString().length()==11){
                        loginBtn.setBackgroundResource(R.drawable.large_btn_changeable_bg);
                    }
                }else {
                    loginBtn.setBackgroundResource(R.mipmap.img_button3);
                }
            }
        });
    }

    /**
     * ButterKnife installs this as the click handler for the three bound views, which are told
     * apart by id.
     */
    @OnClick({R.id.closeBtn, R.id.loginBtn, R.id.phoneCodeButton})
    public void onclick(View view) {
        switch (view.getId()){
            case R.id.loginBtn:
                phoneCertify();
                break;
            case R.id.closeBtn:
                finish();
                break;
            case R.id.phoneCodeButton:
                mobile = phoneEditText.getText().toString();
                // This is the same 11-character check the watchers use; empty or shorter input
                // makes the tap do nothing.
                if (StringUtil.isEmpty(mobile)
                        || mobile.length() != 11) {
                    return;
                }

                // Checking and setting isSmsWaiting under the activity's monitor makes a repeated
                // tap during a countdown return before it starts another timer or request.
                synchronized (this) {
                    if (isSmsWaiting) {
                        return;
                    } else {
                        isSmsWaiting = true;
                    }
                }

                // countdown before another code can be requested
                timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .take(SMS_WAIT_SECONDS + 1)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                Log.w(TAG, "timer: " + aLong);
                                // interval emits 0, 1, 2, … one second apart, so the label reads
                                // 30 s, 29 s, down to 1 s. At tick 30, waitSeconds is 0 and the
                                // button resets, and take ends the stream after that tick.
                                long waitSeconds = SMS_WAIT_SECONDS - aLong;
                                if (waitSeconds <= 0) {
                                    phoneCodeButton.setText("获取验证码");
                                    phoneCodeButton.setBackgroundResource(R.drawable.send_sms_code_btn_bg);
                                    // This runs on the main thread after the final tick and allows
                                    // the next code request.
                                    isSmsWaiting = false;
                                } else {
                                    phoneCodeButton.setBackgroundResource(R.mipmap.img_mb3);
                                    phoneCodeButton.setText(String.format(Locale.CHINA, "%d s", waitSeconds));
                                }
                            }
                        });

                // The request is sent while the countdown is already running; if it fails,
                // onSmsCodeSendFail undoes the countdown.
                sendSmsCode();
                break;
        }
    }

    /**
     * Requests a code for the current mobile on an IO thread and handles the reply on the main
     * thread; a nonzero resultCode and a transport error both end in onSmsCodeSendFail.
     */
    private void sendSmsCode() {
        accountService.getSmsCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SmsCodeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel a request that has not finished.
                        smsCodeDisposable = d;
                    }

                    @Override
                    public void onSuccess(SmsCodeResponse smsCodeResponse) {
                        if (smsCodeResponse.resultCode == 0) {
                            ToastUtil.showToast(PhoneCertifyActivity.this, "验证码发送成功");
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
     * Stops the countdown, allows a new request and restores the button label; it relies on
     * timerDisposable having been set by the click that started this request.
     */
    private void onSmsCodeSendFail() {
        timerDisposable.dispose();
        isSmsWaiting = false;
        phoneCodeButton.setText("获取验证码");
        ToastUtil.showToast(PhoneCertifyActivity.this, "验证码发送失败");
    }

    /**
     * Validates both fields again, because the button backgrounds are only a visual cue and clicks
     * reach this method whatever the input. An empty code, or a number that is not 11 characters
     * long, returns without any message.
     */
    public void phoneCertify() {
        mobile = phoneEditText.getText().toString();
        if (StringUtil.isEmpty(mobile)
                || mobile.length() != 11) {
            return;
        }

        String smsCode = codeEditText.getText().toString();
        if (StringUtil.isEmpty(smsCode)) {
            return;
        }

        // The number and the code are sent as the certify call's parameter map under the keys
        // "mobile" and "code".
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", smsCode);

        accountService.phoneCertify(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // Only resultCode 0 counts as success; other codes and transport errors
                        // are only logged, so the user stays on this screen.
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(
                                    PhoneCertifyActivity.this,
                                    "认证成功"
                            );
                            // Reads the stored account info, sets the verified flag and writes it
                            // back, which persists the new status.
                            AccountInfo accountInfo = PreferenceUtil.getInstance().retrieveAccountInfo(PhoneCertifyActivity.this);
                            accountInfo.mobileVerifyStatus = true;
                            PreferenceUtil.getInstance().storeAccountInfo(PhoneCertifyActivity.this, accountInfo);
                            Intent intent = new Intent();
                            intent.putExtra("phoneNum", mobile);
                            intent.setClass(PhoneCertifyActivity.this, PhoneCertifiedActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so going back
                            // from the next screen skips it.
                            finish();
                        } else {
                            Log.e(TAG, "fail to certify phone: " + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to certify phone: " + e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions stay null until first used, hence the null checks; disposing them
        // stops callbacks into views that unbind is about to clear.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (smsCodeDisposable != null && !smsCodeDisposable.isDisposed()) {
            smsCodeDisposable.dispose();
        }

        unbinder.unbind();
    }
}
