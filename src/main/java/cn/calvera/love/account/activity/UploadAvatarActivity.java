/*
 * Lets a user pick, crop and upload an avatar, then either finishes registration or just closes,
 * depending on the "from" intent extra. A tap on the avatar panel opens UploadAvatarOptionDialog,
 * and its cropped Uri goes to uploadImg. uploadImg compresses the image, posts it as multipart
 * data and reacts to the returned review result. After an accepted upload, a three-second timer
 * fires the confirm action on its own. Registration posts the cached account and location, stores
 * the returned account and token in CacheData, then logs into MLVBLiveRoom with retries before
 * persisting both and opening MainActivity. isUploadingAvatar, autoSubmitDisposable and authRes
 * carry state between these steps.
 */
package cn.calvera.love.account.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.UploadAvatarOptionDialog;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.LoadingDialog;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Retrofit;

import top.zibin.luban.OnCompressListener;

public class UploadAvatarActivity extends AppCompatActivity {

    private static final String TAG = "UploadAvatarActivity";

    // Tencent Cloud SDK app id (placeholder)
    private static final long TX_SDK_APP_ID = 0L;

    @BindView(R.id.closeBtn)
    View closeBtn;

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.avatarPanel)
    View avatarPanel;

    @BindView(R.id.avatarView)
    RoundedImageView avatarView;

    @BindView(R.id.avatarLoadingGif)
    GifImageView avatarLoadingGif;

    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    /**
     * Read from the "from" intent extra, defaulting to 1. Value 1 shows the skip text and makes
     * confirm register. Value 2 shows the close button and makes confirm just finish. Any other
     * value sets up neither, so confirm does nothing.
     */
    private int from;

    private AccountInfo accountInfo;

    private UploadAvatarOptionDialog uploadAvatarOptionDialog;

    /**
     * Set when a cropped image is handed to uploadImg and cleared when compression or the upload
     * reports back. While it is set, register(false) refuses to run, and confirm refuses only if
     * no avatar is cached yet.
     */
    private boolean isUploadingAvatar;

    /**
     * Countdown started after an accepted upload. It is disposed when the avatar panel is tapped
     * again, when confirm is pressed in flow 1, and in onDestroy, so the automatic register or
     * finish does not fire on top of those.
     */
    private Disposable autoSubmitDisposable;

    private LoadingDialog loadingDialog;

    /**
     * Pending 500 ms retry of the live-room login, disposed in onDestroy so no retry starts after
     * the activity is destroyed.
     */
    private Disposable reLoginTxServerDisposable;

    /**
     * Counts live-room login attempts. It is reset to 0 after each successful registration
     * response and incremented at the start of every loginToTXServer call.
     */
    private int reLoginCounter = 0;

    private AccountService accountService;

    /**
     * Review result of the latest upload, copied from response.data.authResult and sent as
     * "authResult" on registration. It keeps its initial value if no upload has answered, for
     * example when the user skips.
     */
    private String authRes = "NON";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_avatar);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        MobclickAgent.onEvent(this, UMengEventEnum.Android_00008.name());

        Retrofit retrofit = HttpRequestUtil.getRetrofit();
        accountService = retrofit.create(AccountService.class);

        // This reference supplies the sex for uploads, the review status shown in flow 2, and the
        // avatar check on confirm. The upload handler writes an accepted URL into it.
        accountInfo = CacheData.getInstance().getAccountInfo();
        from = getIntent().getIntExtra("from", 1);

        if(from == 1){
            rightTxtView.setText("跳过");
            rightTxtView.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
        } else if (from == 2) {
            rightTxtView.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);

            // In flow 2 the preview follows the stored review status: the pending image, the
            // stored avatar URL, or the empty placeholder for any other status, including null.
            if("PROCESSING".equals(accountInfo.avatarVerifyStatus)){
                avatarView.setImageResource(R.mipmap.img_shenhezhong);
            } else if("SUCCESS".equals(accountInfo.avatarVerifyStatus)){
                GlideUtil.loadNormalPic(this, accountInfo.avatar, avatarView);
            } else {
                avatarView.setImageResource(R.mipmap.img_kong);
            }
        }

        titleView.setText("上传头像");
        // Skip passes handJump true, so it bypasses the wait-for-upload check and registers with
        // whatever avatar is cached.
        rightTxtView.setOnClickListener(view -> {
            register(true);
            MobclickAgent.onEvent(UploadAvatarActivity.this, UMengEventEnum.Android_000011.name());
        });
        closeBtn.setOnClickListener(view -> finish());

        uploadAvatarOptionDialog = new UploadAvatarOptionDialog();
        // With cropping on, only onPictureCropped drives the upload; the picked and captured
        // callbacks below are left empty.
        uploadAvatarOptionDialog.setCrop(true);
        uploadAvatarOptionDialog.setGalleryCameraListener(new GalleryCameraListener() {
            @Override
            public void onPictureCropped(Uri uri) {
                uploadAvatarOptionDialog.dismiss();
                if(uri != null){
                    isUploadingAvatar = true;
                    // Skip stays disabled while the upload runs, so the user cannot register
                    // mid-upload. The compression-error and upload result handlers turn it back
                    // on.
                    rightTxtView.setEnabled(false);
                    uploadImg(accountInfo.sex, uri);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(UploadAvatarActivity.this, error);
                uploadAvatarOptionDialog.dismiss();
            }

            @Override
            public void onImagePicked(Uri uri) {

            }

            @Override
            public void onPhotoCaptured(Uri uri) {

            }
        });

        avatarPanel.setOnClickListener(view -> {
            MobclickAgent.onEvent(this, UMengEventEnum.Android_00009.name());
            // A new tap cancels any running countdown, so the automatic register or finish does
            // not fire while another picture is being chosen.
            if(autoSubmitDisposable != null) {
                autoSubmitDisposable.dispose();
            }
            // The showing check keeps repeated taps from showing the dialog a second time.
            if(!DialogFragmentUtil.isShowing(uploadAvatarOptionDialog)) {
                uploadAvatarOptionDialog.show(getSupportFragmentManager(), "UploadAvatarOptionDialog");
            }
        });

        initConfirmBtn();

        loadingDialog = new LoadingDialog();
    }

    /**
     * Confirm starts disabled with the inactive background. It is enabled after an upload whose
     * result is not FAIL, and re-enabled when registration fails.
     */
    private void initConfirmBtn(){
        confirmBtn.setEnabled(false);
        confirmBtn.setBackgroundResource(R.mipmap.img_button3);
        confirmBtn.setOnClickListener(view -> {
            // The wait message appears only while no avatar is cached and an upload is running. In
            // flow 2, an already stored avatar lets the user leave mid-upload.
            if(StringUtil.isEmpty(accountInfo.avatar) && isUploadingAvatar){
                ToastUtil.showToast(this, "请等待头像上传完成");
                return;
            }
            if(from == 1){
                if(autoSubmitDisposable != null) {
                    autoSubmitDisposable.dispose();
                }
                confirmBtn.setText("开启美好姻缘");

                register(false);
            } else if(from == 2){
                finish();
            }
        });
    }

    /**
     * Compresses the image through ImageUtil.compress, then uploads it with the sex value as a
     * multipart part named "file". The result then drives the preview, the buttons and the
     * countdown. Both compression callbacks switch to the UI thread with runOnUiThread before
     * touching views.
     */
    private void uploadImg(int sex, Uri mediaUri){
        Log.w(TAG, "media store uri: " + mediaUri);
        avatarLoadingGif.setVisibility(View.VISIBLE);
        ImageUtil.compress(this, mediaUri, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 创建 RequestBody
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // 表单字段名为 file
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        // The request runs on the io scheduler and is observed on the main thread.
                        // onSubscribe keeps no Disposable, so the handlers check isFinishing and
                        // isDestroyed before touching views.
                        accountService.uploadAvatar(sex, body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<UploadAvatarResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(UploadAvatarResponse response) {
                                        if(isFinishing() || isDestroyed()) return;
                                        avatarLoadingGif.setVisibility(View.GONE);
                                        isUploadingAvatar = false;
                                        // resultCode 0 means the server took the file, and
                                        // authResult then picks the branch. FAIL resets the
                                        // preview, disables confirm and brings skip back in flow
                                        // 1. PROCESSING shows the pending image. SUCCESS stores
                                        // and shows the URL. Any value other than FAIL enables
                                        // confirm and starts the countdown.
                                        if(response.resultCode == 0){
                                            Log.w(TAG, "upload succ: " + response.data.url);
                                            authRes = response.data.authResult;
                                            if("FAIL".equals(response.data.authResult)) {
                                                avatarView.setImageResource(R.mipmap.img_kong);
                                                confirmBtn.setBackgroundResource(R.mipmap.img_button3);
                                                confirmBtn.setEnabled(false);
                                                confirmBtn.setText("开启美好姻缘");
                                                if (from == 1) {
                                                    rightTxtView.setVisibility(View.VISIBLE);
                                                } else {
                                                    rightTxtView.setVisibility(View.GONE);
                                                }
                                            } else {
                                                if("PROCESSING".equals(response.data.authResult)) {
                                                    avatarView.setImageResource(R.mipmap.img_shenhezhong);
                                                } else if("SUCCESS".equals(response.data.authResult)) {
                                                    accountInfo.avatar = response.data.url;
                                                    GlideUtil.loadNormalPic(UploadAvatarActivity.this, response.data.url, avatarView);
                                                    // Flow 2 has no later registration, so the accepted
                                                    // avatar is pushed to the live-room profile and
                                                    // persisted right away. The local accountInfo
                                                    // shadows the field and is reloaded from CacheData
                                                    // before storing.
                                                    if(from == 2){
                                                        MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).setSelfProfile(accountInfo.nickname, response.data.url);
                                                        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                                                        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
                                                        accountInfo.avatar = response.data.url;
                                                        preferenceUtil.storeAccountInfo(UploadAvatarActivity.this, accountInfo);
                                                    }
                                                }

                                                rightTxtView.setVisibility(View.GONE);
                                                confirmBtn.setBackgroundResource(R.drawable.large_btn_changeable_bg);
                                                confirmBtn.setEnabled(true);

                                                // interval emits 0, 1, 2 at one-second steps and
                                                // take(3) stops there, so leftTime goes 3, 2, 1. In
                                                // flow 1 the button shows 3s, 2s, 1s. On the tick
                                                // where leftTime is 1, about three seconds in, it
                                                // calls register(false) in flow 1 or finish
                                                // otherwise.
                                                autoSubmitDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                                        .take(3)
                                                        .subscribeOn(Schedulers.newThread())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe((timerAsLong) -> {
                                                            long leftTime = 3 - timerAsLong;
                                                            String btnText;
                                                            if(from == 1){
                                                                btnText = String.format(Locale.CHINA, "开启美好姻缘（%ds）", leftTime);
                                                            } else {
                                                                btnText = "开启美好姻缘";
                                                            }
                                                            confirmBtn.setText(btnText);
                                                            if (leftTime <= 1) {
                                                                if(from == 1) {
                                                                    register(false);
                                                                } else {
                                                                    finish();
                                                                }
                                                            }
                                                        });
                                            }
                                        } else {
                                            // A nonzero resultCode offers the re-upload dialog and
                                            // logs the failure event. Confirm keeps whatever
                                            // enabled state it had before.
                                            confirmBtn.setText("开启美好姻缘");
                                            showReUploadAlert("上传失败：" + response.errorMsg);
                                            MobclickAgent.onEvent(UploadAvatarActivity.this, UMengEventEnum.Android_000010.name());
                                        }
                                        rightTxtView.setEnabled(true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A network or parsing failure gets the same reset as a
                                        // rejected upload: the spinner hides, skip is re-enabled
                                        // and the re-upload dialog opens.
                                        if(isFinishing() || isDestroyed()) return;
                                        MobclickAgent.onEvent(UploadAvatarActivity.this, UMengEventEnum.Android_000010.name());
                                        Log.e(TAG, "upload failed", e);
                                        isUploadingAvatar = false;
                                        avatarLoadingGif.setVisibility(View.GONE);
                                        confirmBtn.setText("开启美好姻缘");
                                        rightTxtView.setEnabled(true);
                                        showReUploadAlert("上传失败：网络异常");
                                    }
                                });
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A compression failure clears the upload flag and spinner and shows the
                        // error text as a toast, without the re-upload dialog.
                        isUploadingAvatar = false;
                        avatarLoadingGif.setVisibility(View.GONE);
                        rightTxtView.setEnabled(true);
                        ToastUtil.showToast(UploadAvatarActivity.this, e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Modal dialog that closes only through its buttons. Re-upload reopens the picker with
     * showNow, and cancel just dismisses. Button colours are applied after show().
     */
    private void showReUploadAlert(String msg){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(!DialogFragmentUtil.isShowing(uploadAvatarOptionDialog)) {
                            uploadAvatarOptionDialog.showNow(getSupportFragmentManager(), "UploadAvatarOptionDialog");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * handJump true (skip) ignores a running upload. False (confirm and the countdown) waits for
     * it. Either way the account is read from CacheData rather than from the field.
     */
    public void register(boolean handJump){
        if(!handJump && isUploadingAvatar){
            ToastUtil.showToast(this, "请等待头像上传完成");
            return;
        }
        register(CacheData.getInstance().getAccountInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both pending timers stops a late countdown tick or login retry from acting on
        // a destroyed activity.
        if(autoSubmitDisposable != null) autoSubmitDisposable.dispose();
        if(reLoginTxServerDisposable != null) reLoginTxServerDisposable.dispose();
    }

    /**
     * Builds the registration payload from the given account, authRes, the channel name, the
     * device IMEI and, when cached, the location. avatar and authResult are sent only when
     * non-empty. Confirm stays disabled unless the request fails. Success requires resultCode 0
     * and registerStatus 1, which caches the account and token and starts the live-room login with
     * the counter reset.
     */
    public void register(AccountInfo accountInfo){
        confirmBtn.setEnabled(false);

        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();

        Map<String, Object> params = new HashMap<>();
        if(!StringUtil.isEmpty(authRes)) {
            params.put("authResult", authRes);
        }
        if(!StringUtil.isEmpty(accountInfo.avatar)) {
            params.put("avatar", accountInfo.avatar);
        }
        params.put("birthday", accountInfo.birthday);
        params.put("mobile", accountInfo.mobile);
        params.put("nickname", accountInfo.nickname);
        params.put("sex", accountInfo.sex);
        params.put("source", CYApplication.channelName);
        params.put("imei", AppUtil.getPhoneIMEI(this));
        if (locationInfo != null) {
            params.put("city", locationInfo.city);
            params.put("latitude", locationInfo.latitude);
            params.put("longitude", locationInfo.longitude);
            params.put("province", locationInfo.province);
        }

        // showNow commits at once and can throw in some fragment manager states. The catch falls
        // back to a toast so registration still proceeds.
        if(!DialogFragmentUtil.isShowing(loadingDialog)) {
            try {
                loadingDialog.showNow(getSupportFragmentManager(), "loadingDialog");
            } catch (Exception e){
                ToastUtil.showToast(this, "上传中，请稍候...");
            }
        }

        accountService.registerLogin(CacheData.getInstance().getUmDeviceToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        if (loginResponse.resultCode == 0 && loginResponse.data.registerStatus == 1){
                            CacheData.getInstance().setAccountInfo(loginResponse.data.account);
                            CacheData.getInstance().setToken(loginResponse.data.token);

                            reLoginCounter = 0;
                            loginToTXServer();
                        } else {
                            confirmBtn.setEnabled(true);
                            ToastUtil.showToast(UploadAvatarActivity.this, "注册失败：" + loginResponse.errorMsg);
                            if(DialogFragmentUtil.isShowing(loadingDialog)){
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        confirmBtn.setEnabled(true);
                        ToastUtil.showToastNetError(UploadAvatarActivity.this);
                        if(DialogFragmentUtil.isShowing(loadingDialog)){
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                });

    }

    /**
     * Logs into MLVBLiveRoom with the user id, signature, nickname and avatar of the cached
     * account, destroying the shared instance first so each attempt starts fresh. Failures retry
     * after 500 ms until reLoginCounter reaches 5. For example, failed attempts 1 to 4 each
     * schedule a retry, and the fifth failure closes the loading dialog and returns to
     * LoginActivity with CLEAR_TOP.
     */
    private void loginToTXServer(){
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        reLoginCounter++;
        Log.w(TAG, "trying to log to tecent server with count: " + reLoginCounter);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = TX_SDK_APP_ID;
        loginInfo.userID = accountInfo.txUserId;
        loginInfo.userSig = accountInfo.userSig;
        loginInfo.userName = accountInfo.nickname;
        loginInfo.userAvatar = accountInfo.avatar;
        MLVBLiveRoom.destroySharedInstance();
        MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                Log.e(TAG, "onError: errorCode = " + errorCode + " info = " + errorInfo);

                if(reLoginCounter >= 5) {
                    if (DialogFragmentUtil.isShowing(loadingDialog)) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    ToastUtil.showToast(UploadAvatarActivity.this, "无法登录视频服务器，请尝试切换网络重试：" + errorInfo);
                    Intent intent = new Intent(UploadAvatarActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    reLoginTxServerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(a -> loginToTXServer());
                }
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "success to login tecent server, dispose retry...");

                // The token and account are persisted only after the live-room login succeeds, so
                // failed registration attempts store nothing here.
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                preferenceUtil.storeToken(UploadAvatarActivity.this, CacheData.getInstance().getToken());
                preferenceUtil.storeAccountInfo(UploadAvatarActivity.this, CacheData.getInstance().getAccountInfo());

                if(DialogFragmentUtil.isShowing(loadingDialog)){
                    loadingDialog.dismissAllowingStateLoss();
                }

                Intent intent = new Intent(UploadAvatarActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
