/*
 * Shared base for the app's activities. onCreate registers this activity with the default EventBus
 * and with a connectivity broadcast receiver, and onDestroy removes both, so subclasses that
 * override these methods must call super. On network loss the top activity opens a no-network
 * screen, and a later Wi-Fi or mobile connection reports the time since that loss to
 * onNetReconnect. onStart and onStop send a foreground or background flag to the server. Two bus
 * events drive the UI: a room recommendation shows an invitation dialog after a chain of guards,
 * and a risk-user alert either forces a logout that carries the new version, or downloads an
 * update and installs it once the activity is visible.
 */
package cn.calvera.love.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.calvera.love.CYApplication;
import cn.calvera.love.NetUnavailableActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.LoginActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.UpdateVersionResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.event.RecommendRoomEvent;
import cn.calvera.love.event.RiskUserAlertEvent;
import cn.calvera.love.home.UpdateControl;
import cn.calvera.love.home.fragment.CommonInvitationDialog;
import cn.calvera.love.listener.NetworkStatusListener;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.activity.PublicTwoAnchorAudienceActivity;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.NetworkStatusMonitor;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.LoadingDialog;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to retry
     * the install after the user returns.
     */
    private static final int REQUEST_APP_INSTALL = 2002;
    /**
     * Created and registered in onCreate, unregistered in onDestroy; its listener writes
     * netLastDisConnMillis.
     */
    private NetworkStatusMonitor networkStatusMonitor;
    private AccountService accountService;
    private LoadingDialog loadingDialog;
    protected CommonInvitationDialog commonInvitationDialog;
    /**
     * Set when an update finishes downloading while this activity is not visible; onStart clears
     * it and runs the install.
     */
    private boolean riskPendInstallApk = false;
    /**
     * Created for each non-forced risk alert and kept so the downloaded APK path can be read again
     * after a deferred install or the settings round trip.
     */
    private UpdateControl updateControl;
    /**
     * True between onStart and onStop; it gates invitation dialogs and immediate installs.
     */
    private boolean isVisible = false;
    private View topContentView;
    //状态是否已保存
    protected boolean isStateSaved = false;
    /**
     * 记录键盘是否显示
     */
    protected boolean isKeyboardShown = false;
    /**
     * Disposed in onDestroy when non-null.
     */
    protected Disposable pushDisposable;
    /**
     * Time of the most recent network loss in ms, 0 until the first loss, so a connect before any
     * loss never calls onNetReconnect. Example: loss at 1000 and Wi-Fi at 4500 gives
     * onNetReconnect(3500). It is never reset, so each later network change also reports time
     * since that last loss.
     */
    private long netLastDisConnMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscribe handlers below receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Retrofit service used by notifyBackgroud.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        IntentFilter intentFilter = new IntentFilter();
        // Only connectivity-change broadcasts reach networkStatusMonitor.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStatusMonitor = new NetworkStatusMonitor();
        networkStatusMonitor.setListener(new NetworkStatusListener() {
            @Override
            public void onNetUnavailable() {
                Log.w(TAG, "onNetUnavailable");
                // The time is recorded before the top-activity check, so activities in the back
                // stack can still report the reconnect delay.
                netLastDisConnMillis = System.currentTimeMillis();
                // Every live BaseActivity receives this broadcast, so only the top one opens the
                // no-network screen; without this check several copies would stack.
                if (!checkIsTopActivity()) {
                    Log.w(TAG, "not top activity, ignore net unavailable");
                    return;
                }
                startActivity(new Intent(BaseActivity.this, NetUnavailableActivity.class));
            }

            @Override
            public void onNetChangeToWifi() {
                Log.w(TAG, "onNetChangeToWifi");
                if (netLastDisConnMillis > 0) {
                    onNetReconnect(System.currentTimeMillis() - netLastDisConnMillis);
                }
            }

            @Override
            public void onNetChangeToMobile() {
                Log.w(TAG, "onNetChangeToMobile");
                if (netLastDisConnMillis > 0) {
                    onNetReconnect(System.currentTimeMillis() - netLastDisConnMillis);
                }
            }
        });
        this.registerReceiver(networkStatusMonitor, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
        // 已经从后台切回前台
        if (CYApplication.visibleActivities > 0) {
            // Sends background=0. onStop sends 1 when the counter is zero, so these are the only
            // two values sent.
            notifyBackgroud(0);
        }
        if (riskPendInstallApk) {
            // The flag is cleared before installing so one download is installed once, even if the
            // activity starts again.
            riskPendInstallApk = false;
            if (updateControl != null) {
                installApk(updateControl.getDownLoadApkPath());
            }
        }
        // A new start means fragment transactions can be committed again.
        isStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        // 已经从前台切到后台
        if (CYApplication.visibleActivities == 0) {
            notifyBackgroud(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Releases a subscription that a subclass may have stored, so its callbacks stop after the
        // activity is gone.
        if (pushDisposable != null) {
            pushDisposable.dispose();
        }
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(networkStatusMonitor);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.w(TAG, "onSaveInstanceState");
        // Marks that the state is saved, so code can avoid fragment transactions that would now
        // fail; onStart and onRestoreInstanceState clear it.
        isStateSaved = true;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.w(TAG, "onRestoreInstanceState");
        isStateSaved = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 隐藏键盘
        View decorView = getWindow().peekDecorView();
        if (null != decorView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the user comes back from the unknown-sources settings opened by installApk,
        // using the same path that was downloaded.
        if (requestCode == REQUEST_APP_INSTALL && resultCode == RESULT_OK && updateControl != null) {
            AppUtil.installApk(this, updateControl.getDownLoadApkPath());
        }
    }

    /**
     * Hook with an empty default; it receives the ms since the last network loss when Wi-Fi or
     * mobile data comes back.
     */
    protected void onNetReconnect(long reconnectMillis) {

    }

    /**
     * Call after setContentView; it does nothing unless the layout has a view with id
     * topContentView. isKeyboardShown is updated on each layout pass.
     */
    protected void setupKeyboardVisibleListener() {
        topContentView = findViewById(R.id.topContentView);
        if (topContentView == null) {
            return;
        }
        topContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                topContentView.getWindowVisibleDisplayFrame(r);
                //如果屏幕高度和Window可见区域高度差大于整个屏幕高度的1/4，则表示键盘显示状态
                int screenHeight = topContentView.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);
                // Example: screen 2000 and visible frame 1200 tall gives a diff of 800, which is
                // above 500, so shown; a diff of 100 from the status bar alone is below 500, so
                // not shown.
                if (heightDiff > screenHeight * 0.25) {
                    Log.i("ZoneBaseActivity", "keyboard is shown");
                    isKeyboardShown = true;
                } else {
                    Log.i("ZoneBaseActivity", "keyboard is not shown");
                    isKeyboardShown = false;
                }
            }
        });
    }

    /**
     * Compares by identity with the activity the application reports as top.
     */
    public boolean checkIsTopActivity() {
        return CYApplication.getInstance().getTopActivity() == this;
    }

    /**
     * Subclasses can override this to suppress invitations; by default it follows visibility
     * between onStart and onStop.
     */
    protected boolean shouldShowLvsInvitation() {
        return isVisible;
    }

    /**
     * Each guard returns silently. The dialog appears only for the top, visible activity with no
     * activity above the live screen, lvs enabled, account status not 12 or 13, and a non-empty
     * room id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendRoomEvent(RecommendRoomEvent recommendRoomEvent) {
        // 是否在栈顶
        if (!checkIsTopActivity()) {
            return;
        }
        if (!shouldShowLvsInvitation()) {
            return;
        }
        if (AboveLvsActivityUtil.hasActivityAboveLvs()) {
            return;
        }
        if (!CYApplication.getInstance().enableLvs()) {
            return;
        }
        int accountStatus = CYApplication.getInstance().getAccountStatus();
        if (accountStatus == 12 || accountStatus == 13) {
            return;
        }
        if (StringUtil.isEmpty(recommendRoomEvent.roomId)) {
            return;
        }
        // When this activity is itself an LvsRoom, it drops the invitation if the room can't be
        // replaced or if it names the room already shown (case-insensitive).
        if (this instanceof LvsRoom) {
            if (!((LvsRoom) this).isRoomReplaceable()) {
                Log.w(TAG, "room can not be replaced, ignore");
                return;
            }
            if (recommendRoomEvent.roomId.equalsIgnoreCase(((LvsRoom) this).getHostRoomId())) {
                Log.w(TAG, "same room, should not recommend");
                return;
            }
        }
        // 判断更新弹窗
        String[] fragmentTags = new String[]{"updateDialog", "updateProcessDialog"};
        // No invitation while either update dialog fragment is attached, so it can't cover an
        // update prompt.
        for (String tag : fragmentTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (null != fragment && fragment.isAdded()) {
                return;
            }
        }
        // Only one invitation at a time; events that arrive while one is showing are dropped.
        if (DialogFragmentUtil.isShowing(commonInvitationDialog)) {
            return;
        }
        commonInvitationDialog = CommonInvitationDialog.newInstance(recommendRoomEvent);
        commonInvitationDialog.setOnConfirmClickListener(new OnViewClickListener() {
            @Override
            public void onItemClick(Object item) {
                // Types 1 and 6 close the current room first, then open an audience screen with
                // hostRoomId. Types 2 and 7 go through requestJoinPrivateRoom. Any other type does
                // nothing on confirm.
                if (recommendRoomEvent.roomType == 1) {
                    if (BaseActivity.this instanceof LvsRoom) {
                        ((LvsRoom) BaseActivity.this).closeRoom(null);
                    }
                    Intent intent = new Intent(BaseActivity.this, LiveAudienceActivity.class);
                    intent.putExtra("hostRoomId", recommendRoomEvent.roomId);
                    startActivity(intent);
                } else if (recommendRoomEvent.roomType == 6) {
                    if (BaseActivity.this instanceof LvsRoom) {
                        ((LvsRoom) BaseActivity.this).closeRoom(null);
                    }
                    Intent intent = new Intent(BaseActivity.this, PublicTwoAnchorAudienceActivity.class);
                    intent.putExtra("hostRoomId", recommendRoomEvent.roomId);
                    startActivity(intent);
                } else if (recommendRoomEvent.roomType == 2) {
                    AlertDialogUtil.requestJoinPrivateRoom(recommendRoomEvent.roomId, BaseActivity.this, recommendRoomEvent.roomType, 1);
                } else if (recommendRoomEvent.roomType == 7) {
                    AlertDialogUtil.requestJoinPrivateRoom(recommendRoomEvent.roomId, BaseActivity.this, recommendRoomEvent.roomType, 1);
                }
            }
        });
        // Visibility is checked again before showNow, which adds the dialog right away instead of
        // queuing it.
        if (shouldShowLvsInvitation()) {
            commonInvitationDialog.showNow(getSupportFragmentManager(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskUserAlertEvent(RiskUserAlertEvent riskUserAlertEvent) {
        // 判断是否是自己, 不是则不需要处理
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // Alerts are handled only when the cached account's txUserId equals the event's userTxId,
        // ignoring case; with no cached account or id, nothing happens.
        if (accountInfo == null || accountInfo.txUserId == null) {
            return;
        }
        if (!accountInfo.txUserId.equalsIgnoreCase(riskUserAlertEvent.userTxId)) {
            return;
        }

        if (!checkIsTopActivity()) {
            return;
        }
        // Forced path: clear activities, stop the sync and Netty services, clear login data, then
        // open LoginActivity carrying the version name and URL. NEW_TASK is added because the
        // intent is built on the application context.
        if ("1".equalsIgnoreCase(riskUserAlertEvent.forceUpdate)) {
            // 强制升级
            CYApplication.getInstance().clearActiveActivities();
            SyncStatusService.destroyInstance();
            NettyTransmissionService.getInstance().shutdown();
            CYApplication.getInstance().clearLoginInfo();
            UpdateVersionResponse.VersionInfo versionInfo = new UpdateVersionResponse.VersionInfo();
            versionInfo.name = riskUserAlertEvent.versionName;
            versionInfo.url = riskUserAlertEvent.downloadURL;
            Intent loginIntent = new Intent(CYApplication.getInstance(), LoginActivity.class);
            loginIntent.putExtra("version", versionInfo);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
        } else {
            // Optional path: UpdateControl downloads the APK and reports back through this
            // listener.
            updateControl = new UpdateControl();
            updateControl.setUpdateListener(new UpdateControl.UpdateListener() {
                @Override
                public void onError(String errorMsg) {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法更新应用，请确保网络畅通");
                }

                @Override
                public void onComplete(String apkPath) {
                    // If the download finishes while the activity is hidden, a toast asks the user
                    // to return, and onStart installs through riskPendInstallApk.
                    if (isVisible) {
                        installApk(apkPath);
                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "诚遇新版APP下载完成，请切换到诚遇APP完成安装");
                        riskPendInstallApk = true;
                    }
                }
            });
            updateControl.updateApp(riskUserAlertEvent.versionName, riskUserAlertEvent.downloadURL,
                    riskUserAlertEvent.updateDesc, false, this);
        }

    }

    private void installApk(String apkFile) {
        // On API 26 and above, an app needs the user's permission to request installs; without it
        // the settings page for this package opens, and onActivityResult finishes the install.
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_APP_INSTALL);
        } else {
            AppUtil.installApk(this, apkFile);
        }
    }

    protected boolean isSelfFinishing() {
        // True once the activity is finishing or destroyed; showLoading skips then, because a
        // dialog can't be attached.
        return isDestroyed() || isFinishing();
    }

    public boolean isVisible() {
        return isVisible;
    }

    protected void showLoading() {
        if (isSelfFinishing()) {
            return;
        }
        // Lazily creates one dialog per activity, reused on later calls; the lock guards creation.
        if (loadingDialog == null) {
            synchronized (this) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
            }
        }
        // Skips when the dialog is already showing or attached, since adding the same fragment
        // instance twice throws.
        if (!DialogFragmentUtil.isShowing(loadingDialog) && !loadingDialog.isAdded()) {
            loadingDialog.showNow(getSupportFragmentManager(), "loadingDialog");
        }
    }

    protected void hideLoading() {
        if (DialogFragmentUtil.isShowing(loadingDialog)) {
            // dismissAllowingStateLoss lets the dialog be hidden even after onSaveInstanceState.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    protected boolean isLoadShowing() {
        return DialogFragmentUtil.isShowing(loadingDialog);
    }

    /**
     * Sends {"background": 0|1} through bindPushToken on the io scheduler and handles the reply on
     * the main thread. A non-zero resultCode shows a toast with errorMsg; network errors are
     * ignored.
     */
    private void notifyBackgroud(int background) {
        Map<String, Object> pushMap = new HashMap<>();
        pushMap.put("background", background);
        accountService.bindPushToken(pushMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(BaseActivity.this, "更新app前台状态失败"+response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

}
