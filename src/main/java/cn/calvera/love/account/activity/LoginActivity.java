/*
 * Drives the app's login screen: it fetches agreement links, prepares one-tap phone login through
 * SecVerify, offers a WeChat login through UMShareAPI, and can install an app update handed over
 * in the launch intent. getAgreement runs first and always ends in mobPreLogin, whose result
 * decides whether loginByPhone tries one-tap login or opens the SMS-code screen. Both login paths
 * post to AccountService, and registerStatus picks the next screen. Status 1 continues into
 * loginToTXServer, which retries the live-room login and, only on success, saves the token and
 * account to preferences and opens MainActivity. The loading dialog, retry counter and visibility
 * flag are shared across these async callbacks, which all run on the main thread.
 */
package cn.calvera.love.account.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.data.AgreementResponse;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.data.account.UpdateVersionResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.home.UpdateControl;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.UploadLogUtil;
import cn.calvera.love.widgets.LoadingDialog;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.LoginInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also acts as the OAID listener: OnSupport receives the identifier that initOAIDService asks
 * MdidSdkHelper for.
 */
public class LoginActivity extends AppCompatActivity implements IIdentifierListener {

    private static final String TAG = "LoginActivity";
    /**
     * Request code passed with the unknown-sources settings screen, so onActivityResult can tell
     * that this screen is returning.
     */
    private static final int REQUEST_APP_INSTALL = 2002;
    // Tencent SDK app id, set per deployment
    private static final long TX_SDK_APP_ID = 0L;

    @BindView(R.id.wechatBtn) View wechatBtn;

    /**
     * Only checked here, never requested. Without it, pre-verify is skipped and loginByPhone falls
     * back to the SMS-code screen.
     */
    private String[] readPhonePerm = {Manifest.permission.READ_PHONE_STATE};
    private AccountService accountService;
    /**
     * True between onStart and onStop. Update callbacks use it to decide whether to start the
     * installer now or defer it.
     */
    private boolean isVisible;
    private UpdateControl updateControl;
    /**
     * Set when a download finishes while the screen is stopped. onStart consumes it and launches
     * the install then.
     */
    private boolean pendInstallApk = false;
    private LoadingDialog loadingDialog;
    /**
     * Holds only the most recent retry timer. Each retry replaces it, and onDestroy disposes it so
     * no retry fires after the screen is gone.
     */
    private Disposable reLoginTxServerDisposable;
    /**
     * Counts live-room login attempts. Callers reset it to 0 before the first attempt, and
     * loginToTXServer increments it before each try.
     */
    private int reLoginCounter = 0;
    /**
     * Outcome of the last SecVerify pre-verify. It stays false until preVerify reports completion.
     */
    private boolean isMobPreLoginSucc = false;
    /**
     * Null until the agreement request succeeds with resultCode 0. reviewAgreement and
     * reviewPrivacy treat null as not yet loaded.
     */
    AgreementResponse.Agreement agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        MobclickAgent.onEvent(this, UMengEventEnum.Android_00001.name());
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarTheme(this, false);

        // Must be created before getAgreement and saveDeviceInfoFlag below, because both call
        // through it.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // Shows the loading dialog. The dialog is hidden only when mobPreLogin finishes, so the
        // spinner covers both the agreement fetch and pre-verify.
        getAgreement();

        // The device report is sent only until the server accepts it once. After that,
        // storeInstalled makes this check skip it on later launches.
        if (!PreferenceUtil.getInstance().isInstalled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initOAIDService();
            } else {
                saveDeviceInfoFlag("");
            }
        }

        // An update is started only when the launching intent carries a "version" extra. Otherwise
        // updateControl stays null, and onStart and onActivityResult skip installing.
        final UpdateVersionResponse.VersionInfo curVersion = (UpdateVersionResponse.VersionInfo) getIntent().getSerializableExtra("version");
        if (curVersion != null) {
            updateControl = new UpdateControl();
            updateControl.setUpdateListener(new UpdateControl.UpdateListener() {
                @Override
                public void onComplete(String apkFilePath) {
                    // The installer is started only while the screen is visible. Otherwise the
                    // user is told to switch back, and onStart installs from updateControl's
                    // download path.
                    if (isVisible) {
                        installApk(apkFilePath);
                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "诚遇新版APP下载完成，请切换到诚遇APP完成安装");
                        pendInstallApk = true;
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isVisible) {
                        onAppUpdateError();
                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "无法更新应用，请确保网络畅通");
                    }
                }
            });
            updateControl.updateApp(curVersion, true, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
        // Clears the flag before installing so a later onStart does not launch the installer a
        // second time.
        if (pendInstallApk) {
            pendInstallApk = false;
            if (updateControl != null) {
                installApk(updateControl.getDownLoadApkPath());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * From Android O on, the app needs permission to install packages. Without it, the user is
     * sent to the unknown-sources settings page, and onActivityResult resumes the install on
     * RESULT_OK. Older versions install directly.
     */
    private void installApk(final String apkFilePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), REQUEST_APP_INSTALL);
            } else {
                AppUtil.installApk(this, apkFilePath);
            }
        } else {
            AppUtil.installApk(this, apkFilePath);
        }
    }

    /**
     * Non-cancelable dialog: the user can leave only through the button, which clears the app's
     * active activities instead of leaving a stale version running.
     */
    private void onAppUpdateError() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("无法更新应用，请确保网络畅通，重新打开应用")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        CYApplication.getInstance().clearActiveActivities();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // -1 is DialogInterface.BUTTON_POSITIVE. The button exists only after show(), so the color
        // is set after it.
        dialog.getButton(-1).setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.btnBlue));
    }

    /**
     * On every outcome this sets SecVerify's UI before calling mobPreLogin. The agreement URLs are
     * added only when resultCode is 0. On a server error or network failure the default settings
     * without custom URLs are used.
     */
    private void getAgreement() {
        showLoading();
        accountService.getAgreement(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AgreementResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AgreementResponse response) {
                        // Only resultCode 0 stores the agreement. Any other code shows errorMsg
                        // and leaves agreement null.
                        if (response.resultCode == 0) {
                            agreement = response.data;
                            UiSettings.Builder builder = customMobAuthUISetting();
                            builder.setCusAgreementUrl1(agreement.protocol_url);
                            builder.setCusAgreementUrl2(agreement.privacy_url);
                            SecVerify.setUiSettings(builder.build());
                        } else {
                            ToastUtil.showToast(LoginActivity.this, response.errorMsg);
                            SecVerify.setUiSettings(customMobAuthUISetting().build());
                        }
                        mobPreLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(LoginActivity.this);
                        SecVerify.setUiSettings(customMobAuthUISetting().build());
                        mobPreLogin();
                    }
                });
    }

    /**
     * Returns the builder, not the built settings, so getAgreement can add the agreement URLs
     * before build(). Values given as R.dimen ids are resource ids, not pixel sizes.
     */
    private UiSettings.Builder customMobAuthUISetting() {
        UiSettings.Builder builder = new UiSettings.Builder()
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setNavColorId(R.color.white)
                .setNavCloseImgId(R.mipmap.icon_bback)
                .setNavCloseImgHeight(R.dimen.dp_24)
                .setNavCloseImgWidth(R.dimen.dp_24)
                .setNavCloseImgOffsetX(R.dimen.dp_16)
                .setNavCloseImgOffsetY(R.dimen.dp_8)
                .setNavTextId("手机一键登录")
                .setNavTextSize(18)
                .setLogoHidden(true)
                .setNumberOffsetY(R.dimen.dp_120)
                .setLoginBtnImgId(R.drawable.common_btn_selector)
                .setLoginBtnHeight(R.dimen.dp_50)
                .setLoginBtnOffsetY(R.dimen.dp_215)
                .setLoginBtnTextId("使用本机号码一键登录")
                .setSwitchAccOffsetY(R.dimen.dp_290)
                .setSwitchAccText("手机验证码登录")
                .setSwitchAccTextSize(15)
                .setSwitchAccColorId(R.color.fontCommonLight)
                .setCheckboxHidden(true)
                .setAgreementTextStart("注册及登录即表示同意")
                .setAgreementTextAnd1("和")
                .setCusAgreementNameId1("《诚遇用户协议》")
                .setAgreementTextAnd2("以及")
                .setCusAgreementNameId2("《用户隐私政策》")
                .setAgreementOffsetBottomY(R.dimen.dp_20)
                .setSloganHidden(true);
        return builder;
    }

    /**
     * One-tap login is tried only when READ_PHONE_STATE is granted and pre-verify succeeded.
     * Otherwise the SMS-code screen opens and this screen finishes, so back does not return here.
     */
    public void loginByPhone(View view) {
        MobclickAgent.onEvent(this, UMengEventEnum.Android_00002.name());
        if (!EasyPermissions.hasPermissions(this, readPhonePerm) || !isMobPreLoginSucc) {
            startActivity(new Intent(this, LoginByPhoneActivity.class));
            finish();
        } else {
            mobRealLogin();
        }
    }

    /**
     * Without READ_PHONE_STATE, SecVerify is never asked and the failure is only logged. Both
     * preVerify outcomes hide the loading dialog that getAgreement opened.
     */
    private void mobPreLogin() {
        if (!EasyPermissions.hasPermissions(this, readPhonePerm)) {
            hideLoading();
            isMobPreLoginSucc = false;
            UploadLogUtil.uploadLoginLog("login_mob", "MOB初始化失败，没有权限READ_PHONE_STATE");
        } else {
            SecVerify.setTimeOut(3000);
            SecVerify.preVerify(new OperationCallback<Void>() {
                @Override
                public void onComplete(Void data) {
                    Log.d(TAG, "preVerify complete");
                    isMobPreLoginSucc = true;
                    hideLoading();
                }

                @Override
                public void onFailure(VerifyException e) {
                    Log.e(TAG, "preVerify failure", e);
                    isMobPreLoginSucc = false;
                    UploadLogUtil.uploadLoginLog("login_mob", "MOB preVerify fail: " + e.getMessage());
                    hideLoading();
                }
            });
        }
    }

    private void mobRealLogin() {
        showLoading();
        SecVerify.verify(new VerifyCallback() {//在回调中，接收用户点击切换账号按钮事件，以及弹窗页面的关闭事件
            @Override
            public void onOtherLogin() {
                hideLoading();
                startActivity(new Intent(LoginActivity.this, LoginByPhoneActivity.class));
                finish();
            }

            @Override
            public void onUserCanceled() {
                hideLoading();
            }

            // The loading dialog stays up here. loginWithMobParam hides it on failure, and
            // loginToTXServer hides it when the chain ends.
            @Override
            public void onComplete(VerifyResult verifyResult) {
                loginWithMobParam(verifyResult.getOpToken(), verifyResult.getToken(), verifyResult.getOperator());
            }

            @Override
            public void onFailure(VerifyException e) {
                hideLoading();
                Log.d(TAG, e.getMessage() + "");
                ToastUtil.showToast(CYApplication.getInstance(), "一键登录失败，请通过验证码登录");
                UploadLogUtil.uploadLoginLog("login_mob", "MOB登录失败: " + e.getMessage());
                startActivity(new Intent(LoginActivity.this, LoginByPhoneActivity.class));
                finish();
            }
        });
    }

    /**
     * The button stays disabled until a UMAuthListener callback runs, which blocks repeated taps
     * while the WEIXIN authorization is pending.
     */
    public void loginByWechat(View view) {
        wechatBtn.setEnabled(false);
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String uid = data.get("unionid");
                String openId = data.get("openid");
                Log.w(TAG, "uid: " + uid);
                Log.w(TAG, "openid: " + openId);
                loginWithWxParam(uid, openId, data);
                // loginWithWxParam only starts an async request, so the button is re-enabled while
                // the server call may still be in flight.
                wechatBtn.setEnabled(true);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.showToast(LoginActivity.this, "微信登录失败：" + t.getMessage());
                wechatBtn.setEnabled(true);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.showToast(LoginActivity.this, "你取消了微信登录");
                wechatBtn.setEnabled(true);
            }
        });
        MobclickAgent.onEvent(this, UMengEventEnum.Android_00003.name());
    }

    /**
     * Location fields are sent only when a cached LocationInfo exists. The three SecVerify values
     * are always added, even if null.
     */
    private void loginWithMobParam(final String opToken, final String token, final String operator) {
        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
        Map<String, Object> params = new HashMap<>();
        if (locationInfo != null) {
            params.put("city", locationInfo.city);
            params.put("province", locationInfo.province);
            params.put("longitude", locationInfo.longitude);
            params.put("latitude", locationInfo.latitude);
        }
        params.put("opToken", opToken);
        params.put("token", token);
        params.put("operator", operator);
        // The cached device token is passed as a separate argument to the service call, apart from
        // the params map.
        accountService.loginByMobParam(CacheData.getInstance().getUmDeviceToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        if (response.resultCode == 0) {
                            CacheData cacheData = CacheData.getInstance();
                            cacheData.setToken(response.data.token);
                            // Token and account are cached in memory before validation. They are
                            // written to preferences only after the live-room login succeeds.
                            cacheData.setAccountInfo(response.data.account);

                            if (response.data.registerStatus == 1) { // 跳转首页
                                // registerStatus 1 continues only with a token, an account and a
                                // userSig, because loginToTXServer reads the account's fields.
                                // Without them the login stops here.
                                if (response.data.token == null || response.data.account == null || response.data.account.userSig == null) {
                                    hideLoading();
                                    ToastUtil.showToast(CYApplication.getInstance(), "返回用户数据异常");
                                    UploadLogUtil.uploadLoginLog("login_mob", "诚遇后台返回用户数据异常");
                                    return;
                                }
                                UploadLogUtil.uploadLoginLog("login_mob", "success");
                                reLoginCounter = 0;
                                loginToTXServer();
                            } else if (response.data.registerStatus == 0) { // 跳转注册流程
                                hideLoading();
                                UploadLogUtil.uploadLoginLog("login_mob", "success");
                                startActivity(new Intent(LoginActivity.this, RegisterBasicInfoActivity.class));
                                finish();
                            } else {
                                hideLoading();
                                ToastUtil.showToast(LoginActivity.this, "登录失败：无效的状态" + response.data.registerStatus);
                                UploadLogUtil.uploadLoginLog("login_mob", "诚遇后台登录失败：无效的状态" + response.data.registerStatus);
                            }
                        } else {
                            Log.e(TAG, "fail to login: " + response.errorMsg);
                            hideLoading();
                            ToastUtil.showToast(LoginActivity.this, "登录失败：" + response.errorMsg);
                            UploadLogUtil.uploadLoginLog("login_mob", "诚遇后台登录失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to login", e);
                        hideLoading();
                        ToastUtil.showToastNetError(LoginActivity.this);
                    }
                });
    }
    /**
     * Same request shape as loginWithMobParam, plus the full WEIXIN profile as JSON. Unlike the
     * phone path, no loading dialog is shown during this server call.
     */
    private void loginWithWxParam(final String uid, final String openId, final Map<String, String> wxDetail) {
        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
        Map<String, Object> params = new HashMap<>();
        if (locationInfo != null) {
            params.put("city", locationInfo.city);
            params.put("province", locationInfo.province);
            params.put("longitude", locationInfo.longitude);
            params.put("latitude", locationInfo.latitude);
        }
        params.put("unionid", uid);
        params.put("openid", openId);
        params.put("wxDetailInfo", ConvertUtil.toJson(wxDetail));
        accountService.login(CacheData.getInstance().getUmDeviceToken(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        if (response.resultCode == 0) {
                            CacheData cacheData = CacheData.getInstance();
                            cacheData.setToken(response.data.token);
                            cacheData.setAccountInfo(response.data.account);

                            if (response.data.registerStatus == 1) { // 跳转首页
                                if (response.data.token == null || response.data.account == null || response.data.account.userSig == null) {
                                    ToastUtil.showToast(CYApplication.getInstance(), "返回用户数据异常");
                                    return;
                                }
                                reLoginCounter = 0;
                                // The loading dialog is opened only now because the WEIXIN path
                                // did not show it earlier. loginToTXServer hides it when it
                                // succeeds or gives up.
                                showLoading();
                                loginToTXServer();
                            } else if (response.data.registerStatus == 0) { // 跳转注册流程
                                startActivity(new Intent(LoginActivity.this, RegisterBasicInfoActivity.class));
                                finish();
                            } else if (response.data.registerStatus == -1) {
                                Intent intent = new Intent(LoginActivity.this, LoginByPhoneActivity.class);
                                intent.putExtra("isBindPhone", true);
                                intent.putExtra("wxUid", uid);
                                intent.putExtra("openId", openId);
                                intent.putExtra("wxDetail", ConvertUtil.toJson(wxDetail));
                                startActivity(intent);
                                finish();
                            }
                            else {
                                ToastUtil.showToast(LoginActivity.this, "登录失败：无效的状态" + response.data.registerStatus);
                            }
                        } else {
                            Log.e(TAG, "fail to login: " + response.errorMsg);
                            ToastUtil.showToast(LoginActivity.this, "登录失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to login", e);
                        ToastUtil.showToastNetError(LoginActivity.this);
                    }
                });
    }

    /**
     * agreement stays null until getAgreement succeeds. A null or empty protocol URL shows a toast
     * instead of opening AgreementActivity.
     */
    public void reviewAgreement(View view) {
        if (agreement == null || StringUtil.isEmpty(agreement.protocol_url)) {
            ToastUtil.showToast(this, "尚未获取到用户协议");
        } else {
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("url", agreement.protocol_url);
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        }
    }

    public void reviewPrivacy(View view) {
        if (agreement == null || StringUtil.isEmpty(agreement.privacy_url)) {
            ToastUtil.showToast(this, "尚未获取到用户隐私政策");
        } else {
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("url", agreement.privacy_url);
            intent.putExtra("title", "用户隐私政策");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Disposing the pending retry timer stops loginToTXServer from running again and touching the
     * screen after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reLoginTxServerDisposable != null) {
            reLoginTxServerDisposable.dispose();
        }
    }

    /**
     * Requires a non-null cached AccountInfo with a userSig. Both callers check this before the
     * first attempt, and retries reuse the same cached account.
     */
    private void loginToTXServer() {
        final AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // The count is raised before the attempt. With the first call at 1, a failure on attempt 5
        // meets the limit below, so at most five attempts run, 500 ms apart.
        reLoginCounter++;

        Log.w(TAG, "trying to log to tecent server with count: " + reLoginCounter);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = TX_SDK_APP_ID;
        loginInfo.userID = accountInfo.txUserId;
        loginInfo.userSig = accountInfo.userSig;
        loginInfo.userName = accountInfo.nickname;
        loginInfo.userAvatar = accountInfo.avatar;
        // Runs on every attempt, retries included, so each login goes through the instance
        // returned right after the destroy call.
        MLVBLiveRoom.destroySharedInstance();
        MLVBLiveRoom.sharedInstance(CYApplication.getInstance()).login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                Log.e(TAG, "onError: errorCode = " + errorCode + " info = " + errorInfo);
                // Example: failures on attempts 1 to 4 each schedule another call after 500 ms.
                // The failure on attempt 5 hides the loading dialog and shows the server's error
                // text.
                if (reLoginCounter >= 5) {
                    hideLoading();
                    ToastUtil.showToast(LoginActivity.this, "无法登录视频服务器，请尝试切换网络重试：" + errorInfo);
                } else {
                    reLoginTxServerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> loginToTXServer());
                }
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "success to login tecent server, dispose retry...");

                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                // Token and account reach preferences only here. A login that fails at the
                // live-room step leaves them only in the in-memory CacheData.
                preferenceUtil.storeToken(LoginActivity.this, CacheData.getInstance().getToken());
                preferenceUtil.storeAccountInfo(LoginActivity.this, CacheData.getInstance().getAccountInfo());

                hideLoading();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after the unknown-sources settings screen that installApk opens. Any result
        // other than RESULT_OK leaves the APK uninstalled.
        if (requestCode == REQUEST_APP_INSTALL) {
            if (resultCode == RESULT_OK) {
                if (updateControl != null) {
                    AppUtil.installApk(this, updateControl.getDownLoadApkPath());
                }
            }
        }
    }

    /**
     * Sends the first-install device report. It is called from onCreate with an empty OAID below
     * Android O, from initOAIDService with an empty OAID when SDK init returns nonzero, and from
     * OnSupport with the identifier.
     */
    private void saveDeviceInfoFlag(String oaid) {
        Map<String, Object> params = new HashMap<>();
        params.put("systemType", "android");
        params.put("systemVersion", AppUtil.getSystemVersion());
        params.put("deviceId", CYApplication.androidId);
        params.put("imei", AppUtil.getPhoneIMEI(this));
        params.put("oaid", oaid);
        params.put("electricNum", AppUtil.getCurBattery(this));
        params.put("source", "appchina");
        LocationInfo locationInfo = CacheData.getInstance().getLocationInfo();
        if (locationInfo != null) {
            // Longitude comes first. For example, a longitude of 120.1 and latitude of 30.2 give
            // "120.1,30.2".
            params.put("area", locationInfo.longitude + "," + locationInfo.latitude);
        }
        // No observeOn here, so the callbacks run on the io scheduler. Errors are ignored, the
        // installed flag stays unset, and the report is tried again on a later launch.
        accountService.saveDeviceInfoFlag(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Marks the install as reported, so onCreate stops calling
                        // saveDeviceInfoFlag on later launches.
                        PreferenceUtil.getInstance().storeInstalled(LoginActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Skipped while the activity is finishing or destroyed. The dialog is created once and reused,
     * and the show is skipped if it is already showing or added. showNow commits at once, so a
     * quick second call sees isAdded.
     */
    protected void showLoading() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            synchronized (this) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
            }
        }
        if (DialogFragmentUtil.isShowing(loadingDialog) || loadingDialog.isAdded()) {
            return;
        }
        loadingDialog.showNow(getSupportFragmentManager(), "loadingDialog");
    }

    protected void hideLoading() {
        if (DialogFragmentUtil.isShowing(loadingDialog)) {
            // dismissAllowingStateLoss lets this run from async callbacks even after the activity
            // state has been saved, without throwing.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A nonzero result still sends the device report right away with an empty OAID. Only the
     * listed codes get a named log line, and every result is logged at info level at the end.
     */
    private void initOAIDService() {
        int result = MdidSdkHelper.InitSdk(this, true, this);
        if (result != 0) {
            saveDeviceInfoFlag("");
            if (result == 1008612) {//不支持的设备
                Log.e(TAG, "error on init oaid service ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT");
            } else if (result == 1008613) {//加载配置文件出错
                Log.e(TAG, "error on init oaid service ErrorCode.INIT_ERROR_LOAD_CONFIGFILE");
            } else if (result == 1008611) {//不支持的设备厂商
                Log.e(TAG, "error on init oaid service ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT");
            } else if (result == 1008615) {//反射调用出错
                Log.e(TAG, "error on init oaid service ErrorCode.INIT_HELPER_CALL_ERROR");
            } else if (result == 1008614) {//获取接口是异步的，结果会在回调中返回
                Log.e(TAG, "error on init oaid service ErrorCode.INIT_ERROR_RESULT_DELAY");
            }
        }
        Log.i(TAG, "init oaid service result code: " + result);
    }

    /**
     * Called by the OAID SDK with its result. With a null supplier nothing is sent, so the report
     * waits for the empty-OAID path in initOAIDService or a later launch.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        saveDeviceInfoFlag(idSupplier.getOAID());
    }
}
