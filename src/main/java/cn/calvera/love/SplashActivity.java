/*
 * Launch screen that works out where the user goes next and then finishes itself. onCreate reads a
 * push parameter from the launching Uri. If the splash is not the task root, it passes the
 * parameter to a running MainActivity and closes; otherwise it stores the parameter and sets the
 * background. The first onResume runs the version check, and success or failure there leads to
 * next(). From next(), a user without stored credentials fetches location, then passes the
 * READ_PHONE_STATE gate and reaches LoginActivity. A returning user fetches a user signature, logs
 * into the live-room SDK with retries, then sees either the advert screen or MainActivity,
 * depending on counters kept in preferences.
 */
package cn.calvera.love;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.calvera.love.account.activity.LoginActivity;
import cn.calvera.love.data.BaiduLocationResponse;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.AdvertiseResponse;
import cn.calvera.love.data.account.UpdateVersionResponse;
import cn.calvera.love.data.account.UserSigResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.LocationService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.CropBottomImageView;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SplashActivity";

    // 腾讯云 SDKAppID
    private static final long SDK_APP_ID = 0L;

    /**
     * Its image is picked from enableLvs once in onCreate, before checkUpdateVersion can change
     * that flag on this launch.
     */
    private CropBottomImageView imageView;

    /**
     * The same code links the requestPermissions call, the AfterPermissionGranted annotation and
     * the check in onPermissionsDenied, so all three must keep one value.
     */
    private static final int REQ_READ_PHONE_PERMISSION = 1001;

    private String[] readPhonePerm = {"android.permission.READ_PHONE_STATE"};

    private AccountService accountService;

    /**
     * Counts live-room login attempts in the current round. next() sets it to 0 before the first
     * attempt, and loginToTXServer raises it on every attempt, retries included.
     */
    private int reLoginCounter = 0;

    /**
     * Holds only the most recent 500 ms retry timer; each retry overwrites it.
     */
    private Disposable reLoginTxServerDisposable;

    /**
     * Gathers the subscriptions of the three Retrofit calls (update check, user signature, advert)
     * so that onDestroy can dispose them together.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    private boolean updateCheckStarted = false;

    /**
     * Raw "param" query value from the launching Uri; it stays null for a launch that carries no
     * data Uri.
     */
    private String pushParam;

    /**
     * In-memory copy of the stored morning advert counter. It is read on live-room login success
     * and decremented in getAdvertiseInfo; a value of -1 is treated as not set.
     */
    private int amMarkNum;

    /**
     * Afternoon counterpart of amMarkNum, read and written the same way.
     */
    private int pmMarkNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.w(TAG, "SplashActivity create....");

        setContentView(R.layout.activity_splash);
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarTheme(this, false);

        this.pushParam = null;

        //处理点击通知条
        if (getIntent() != null) {
            // A launch without a data Uri leaves pushParam null, so every push handling below is
            // skipped.
            Uri uri = getIntent().getData();
            if (uri != null) {
                pushParam = uri.getQueryParameter("param");
                Log.w(TAG, "param: " + pushParam);
            }
        }

        // False when this splash was started on top of an existing task, for example by a
        // notification while the app is already running.
        if (!isTaskRoot()) {
            //如果是点击通知栏的参数，需要确保是否处理参数的动作：如果此应用程序已经在后台运行，需要确认参数需要的操作
            if (!StringUtil.isEmpty(pushParam)) {
                MainActivity main = null;
                // Takes the first MainActivity found in the application's list of active
                // activities.
                List<Activity> activities = CYApplication.getInstance().getActiveActivityList();
                if (activities != null && activities.size() > 0) {
                    for (Activity global : activities) {
                        if (global instanceof MainActivity) {
                            main = (MainActivity) global;
                            break;
                        }
                    }
                }
                // When no MainActivity is alive, the parameter is dropped on this path, because
                // storing it in preferences below is only reached when the splash is the task root.
                if (main != null) {
                    AppUtil.pushMsgAction(main, pushParam);
                }
            }

            Log.w(TAG, "splash is not task root, should finish it?");
            finish();
            return;
        }

        // Stored before any navigation so the value outlives this activity; this class never reads
        // it back.
        if (!StringUtil.isEmpty(pushParam)) {
            //保存推送参数
            PreferenceUtil.getInstance().storePushParam(this, pushParam);
        }

        imageView = (CropBottomImageView)findViewById(R.id.imageView);
        if (CYApplication.getInstance().enableLvs()) {
            imageView.setImageResource(R.drawable.splash_bg);
        } else {
            imageView.setImageResource(R.drawable.splash_bg_no_lvs);
        }

        // The shared service must exist before onResume, because the first request,
        // checkUpdateVersion, is started there.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts the update check. Coming back from the permission dialog
        // does not start a second round of navigation.
        if (!updateCheckStarted) {
            // The flag is set before the call so that a resume arriving while the request is still
            // in flight cannot start another one.
            updateCheckStarted = true;
            checkUpdateVersion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.w(TAG, "SplashActivity destroy....");
        // The retry timer and the Retrofit subscriptions are disposed. The location and live-room
        // login callbacks check isDestroyed() themselves.
        requestDisposables.dispose();
        if (reLoginTxServerDisposable != null) {
            reLoginTxServerDisposable.dispose();
        }
    }

    /**
     * Splits fresh users from returning ones. Token, account and txUserId must all be non-empty.
     * For example, a stored token with an account whose txUserId is empty still takes the location
     * and login path.
     */
    private void next() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        String token = preferenceUtil.retrieveToken(this);
        AccountInfo accountInfo = preferenceUtil.retrieveAccountInfo(this);
        if (StringUtil.isEmpty(token) || (accountInfo == null) || StringUtil.isEmpty(accountInfo.txUserId)) {
            getLocationInfo();
        } else {
            Log.w(TAG, "account info available");
            // The cache is filled before the request because loginToTXServer reads the account
            // from CacheData, not from preferences.
            final CacheData cacheData = CacheData.getInstance();
            cacheData.setToken(token);
            cacheData.setAccountInfo(accountInfo);

            //请求用户签名
            HashMap<String, Object> params = new HashMap<>();
            accountService.getTecentUserSig(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<UserSigResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            requestDisposables.add(d);
                        }

                        @Override
                        public void onSuccess(UserSigResponse userSigResponse) {
                            // A non-zero result code, missing data or a null signature all fall
                            // back to the login screen through the permission gate. If errorMsg is
                            // null, the toast shows the text "null".
                            if (userSigResponse.resultCode != 0 || userSigResponse.data == null || userSigResponse.data.userSig == null) {
                                ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + userSigResponse.errorMsg);
                                checkReadPhonePermToLogin();
                                return;
                            }
                            //存储在当前缓存中
                            cacheData.getAccountInfo().userSig = userSigResponse.data.userSig;
                            //登录腾讯云服务器
                            reLoginCounter = 0;
                            // The counter reset just above gives this round a full five attempts.
                            loginToTXServer();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToastNetError(CYApplication.getInstance());
                            checkReadPhonePermToLogin();
                        }
                    });
        }

    }

    /**
     * Runs the blocking location lookup on an io thread and emits one response. Success and
     * failure both continue to the permission gate, so location is optional for reaching login.
     */
    private void getLocationInfo() {
        final LocationService locationService = new LocationService();
        Observable.create(new ObservableOnSubscribe<BaiduLocationResponse>() {
            @Override
            public void subscribe(ObservableEmitter<BaiduLocationResponse> e) throws Exception {
                // An exception thrown here is routed by RxJava to onError instead of crashing the
                // io thread.
                BaiduLocationResponse resp = locationService.getLocationInfoByBaidu();
                e.onNext(resp);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaiduLocationResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaiduLocationResponse baiduLocationResponse) {

                        // The lookup can finish after the activity is gone; this check stops a
                        // toast and a second navigation.
                        if (isDestroyed()) {
                            return;
                        }

                        // The content fields are read only when status is 0; point.x is stored as
                        // longitude and point.y as latitude.
                        if (baiduLocationResponse.status == 0) {
                            //成功
                            LocationInfo locationInfo = new LocationInfo();
                            locationInfo.city = baiduLocationResponse.content.address_detail.city;
                            locationInfo.province = baiduLocationResponse.content.address_detail.province;
                            locationInfo.longitude = baiduLocationResponse.content.point.x;
                            locationInfo.latitude = baiduLocationResponse.content.point.y;
                            CacheData.getInstance().setLocationInfo(locationInfo);
                            // The location is kept both in the memory cache and in preferences, so
                            // it is available without a new lookup.
                            PreferenceUtil.getInstance().storeLocationInfo(CYApplication.getInstance(), locationInfo);
                        } else {
                            // 失败
                            ToastUtil.showToast(SplashActivity.this, "无法获取当前的位置信息");
                        }

                        checkReadPhonePermToLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed()) {
                            return;
                        }
                        ToastUtil.showToast(SplashActivity.this, "无法获取当前的位置信息");

                        checkReadPhonePermToLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Every route to LoginActivity except the retry give-up passes through here. If the permission
     * is held, navigation happens at once. Otherwise the system result arrives in
     * onRequestPermissionsResult, and EasyPermissions forwards it to getReadPhonePerm on grant or
     * to onPermissionsDenied on denial. Both lead to LoginActivity, so a refusal never blocks
     * login.
     */
    private void checkReadPhonePermToLogin() {
        if (EasyPermissions.hasPermissions(this, readPhonePerm)) {
            Log.d(TAG, "already has READ_PHONE_STATE permission");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Do not have permissions, request them now
            Log.d(TAG, "now request READ_PHONE_STATE permission");
            // The request goes through ActivityCompat, but its result still reaches
            // EasyPermissions because onRequestPermissionsResult forwards it.
            ActivityCompat.requestPermissions(this, readPhonePerm, REQ_READ_PHONE_PERMISSION);
        }
    }

    private void loginToTXServer() {
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // The count goes up before the attempt, so the first call makes it 1. The check in the
        // callback's onError gives up after the fifth failed attempt.
        reLoginCounter++;
        Log.w(TAG, "trying to log to tecent server with count: " + reLoginCounter);
        LoginInfo loginInfo = new LoginInfo();
        // All login fields come from the cached account, so it must be non-null with userSig
        // already set.
        loginInfo.sdkAppID = SDK_APP_ID;
        loginInfo.userID = accountInfo.txUserId;
        loginInfo.userSig = accountInfo.userSig;
        loginInfo.userName = accountInfo.nickname;
        loginInfo.userAvatar = accountInfo.avatar;
        // 先销毁原有的实例
        MLVBLiveRoom.destroySharedInstance();
        // The same callback object handles every attempt, and each attempt runs on a newly created
        // shared instance.
        MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                if (isDestroyed()) {
                    return;
                }
                Log.e(TAG, "onError: errorCode = " + errorCode + " info = " + errorInfo);
                // Worked example: the first attempt fails with the counter at 1, so a retry is
                // scheduled. Attempts 2, 3 and 4 fail and schedule further retries. The fifth
                // failure sees 5 and gives up, which makes five attempts and four retries.
                if (reLoginCounter >= 5) {
                    //再登录4次，都不行就直接登录
                    ToastUtil.showToast(SplashActivity.this, "无法登录视频服务器，请尝试切换网络重试：" + errorInfo);
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                } else {
                    // The 500 ms wait runs on a new thread, and the retry runs on the main thread,
                    // where loginToTXServer raises the counter again.
                    reLoginTxServerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> loginToTXServer());
                }
            }

            @Override
            public void onSuccess() {
                if (isDestroyed()) {
                    return;
                }
                Log.w(TAG, "success to login tecent server, dispose retry...");
                // A value of 0 selects the morning counter and its amNum; any other value selects
                // the afternoon counter.
                int apm = AppUtil.judgeApm();
                amMarkNum = PreferenceUtil.getInstance().getAmMarkNum(SplashActivity.this);
                pmMarkNum = PreferenceUtil.getInstance().getPmMarkNum(SplashActivity.this);
                try {
                    // A stored stamp of -1 is treated as no stamp yet. With a stamp and an
                    // isYesterday result of -1, the counters decide. Any other case resets the
                    // stamp to now and requests an advert.
                    Long remindTime = PreferenceUtil.getInstance().getRemindAdverStamp(SplashActivity.this);
                    if (remindTime != -1 && DateTimeUtil.isYesterday(remindTime) == -1) {
                        if (apm == 0) {
                            // A counter of 0 or below, other than -1, skips the advert. A counter
                            // of -1 or above 0 asks for one. For example, 0 goes to MainActivity,
                            // while 2 or -1 requests an advert.
                            if (amMarkNum != -1 && amMarkNum <= 0) {
                                toMainActivity();
                            } else {
                                checkAdvertiseInfo(apm);
                            }
                        } else {
                            if (pmMarkNum != -1 && pmMarkNum <= 0) {
                                toMainActivity();
                            } else {
                                checkAdvertiseInfo(apm);
                            }
                        }
                    } else {
                        // Only the stamp is reset here; the counters keep their stored values for
                        // getAdvertiseInfo.
                        PreferenceUtil.getInstance().storeRemindAdverStamp(SplashActivity.this, new Date());
                        checkAdvertiseInfo(apm);
                    }
                } catch (ParseException e) {
                    toMainActivity();
                }

            }
        });
    }

    /**
     * Thin wrapper; the half-day value is passed on unchanged.
     */
    private void checkAdvertiseInfo(int apm) {
        getAdvertiseInfo(apm);
    }

    /**
     * Each outcome ends in one navigation. A request error, a non-zero result or missing data goes
     * to MainActivity; otherwise the advert screen starts after the counter is updated.
     */
    private void getAdvertiseInfo(int apm) {
        HashMap<String, Object> params = new HashMap<>();
        accountService.getAdvertiseInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AdvertiseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(AdvertiseResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(SplashActivity.this, "获取广告失败");
                            toMainActivity();
                        } else {
                            if (response.data == null) {
                                toMainActivity();
                            } else {
                                // A positive counter counts down by one. Otherwise it restarts
                                // from the server quota minus this showing. For example, amNum 3
                                // stores 2; later showings store 1 and then 0, and the next launch
                                // with 0 skips the advert.
                                if (apm == 0) {
                                    if (amMarkNum > 0) {
                                        amMarkNum--;
                                        PreferenceUtil.getInstance().storeAmMark(SplashActivity.this, amMarkNum);
                                    } else {
                                        PreferenceUtil.getInstance().storeAmMark(SplashActivity.this, response.data.amNum - 1);
                                    }
                                } else {
                                    if (pmMarkNum > 0) {
                                        pmMarkNum--;
                                        PreferenceUtil.getInstance().storePmMark(SplashActivity.this, pmMarkNum);
                                    } else {
                                        PreferenceUtil.getInstance().storePmMark(SplashActivity.this, response.data.pmNum - 1);
                                    }
                                }

                                // The advert URL, skip time and target URL from the response
                                // travel as extras under these keys.
                                Intent intent = new Intent(SplashActivity.this, AdvertiseActivity.class);
                                intent.putExtra("advertiseUrl", response.data.url);
                                intent.putExtra("skipTime", response.data.time);
                                intent.putExtra("goUrl", response.data.goUrl);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Adding "" turns a null message into the text "null" before logging.
                        Log.e(TAG, e.getMessage() + "");
                        toMainActivity();
                    }
                });
    }

    /**
     * Final step for logged-in paths that show no advert.
     */
    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * First network step of the launch. Every outcome except a forced update continues to next(),
     * and a failed request is logged but does not block navigation.
     */
    private void checkUpdateVersion() {
        HashMap<String, Object> params = new HashMap<>();
        accountService.checkUpdateVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UpdateVersionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(UpdateVersionResponse response) {
                        // A non-zero result shows a toast and still falls through to next() below.
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(SplashActivity.this, "获取版本信息失败：" + response.errorMsg);
                        } else {
                            if (response.data != null) {
                                UpdateVersionResponse.UpdateVersions versions = response.data;
                                UpdateVersionResponse.VersionInfo forceUpVersion = versions.newestForceUpdateVersion;
                                UpdateVersionResponse.VersionInfo normalVersion = versions.newestVersion;
                                UpdateVersionResponse.VersionInfo newestAvailableVersion = versions.newestAvailableVersion;
                                // A forced update applies only when the forced version number is
                                // above the installed version code. For example, forced 120 with
                                // installed 118 clears the login and opens LoginActivity, while
                                // forced 118 with installed 118 does not.
                                if (forceUpVersion != null && forceUpVersion.number > AppUtil.getAppVersionCode(SplashActivity.this)) {
                                    //强制升级：清除登录信息，带上版本信息跳转到登录页面
                                    CacheData cacheData = CacheData.getInstance();
                                    cacheData.setToken(null);
                                    cacheData.setAccountInfo(null);
                                    CYApplication.getInstance().clearLoginInfo();

                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    // The newest available version is preferred as the extra; the
                                    // forced one is used only when it is missing. putExtra
                                    // requires VersionInfo to be Serializable or Parcelable.
                                    if (newestAvailableVersion != null) {
                                        intent.putExtra("version", newestAvailableVersion);
                                    } else {
                                        intent.putExtra("version", forceUpVersion);
                                    }
                                    startActivity(intent);
                                    finish();
                                    // Returning here keeps next() from starting a second activity
                                    // after LoginActivity.
                                    return;
                                }
                                // enableLvs becomes true when the status is "A" or the normal
                                // version is newer than the installed one, and false otherwise.
                                // When normalVersion is null the flag is left unchanged.
                                if (normalVersion != null) {
                                    if ((!StringUtil.isEmpty(normalVersion.status) && "A".equals(normalVersion.status))
                                            || normalVersion.number > AppUtil.getAppVersionCode(SplashActivity.this)) {
                                        CYApplication.getInstance().setEnableLvs(true);
                                    } else {
                                        CYApplication.getInstance().setEnableLvs(false);
                                    }
                                }
                            }
                        }
                        //继续跳转
                        next();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.getMessage() + "");
                        //继续跳转
                        next();
                    }
                });
    }

    /**
     * EasyPermissions calls this annotated method once every permission in the request with this
     * code has been granted.
     */
    @AfterPermissionGranted(REQ_READ_PHONE_PERMISSION)
    public void getReadPhonePerm() {
        Log.d(TAG, "now get read phone permission");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, neither getReadPhonePerm nor onPermissionsDenied would run
        // after the system dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Left empty because the annotated getReadPhonePerm already navigates on grant; doing it here
     * too would start LoginActivity twice.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial still leads to LoginActivity, but only for this request code.
        if (requestCode == REQ_READ_PHONE_PERMISSION) {
            //不再获取电话读取权限
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
