/*
 * Settings screen that opens the blacklist and push-notification screens, shows the installed
 * version name and, after a release-version request, a line saying whether a newer build exists.
 * onCreate wires the rows and starts that request. Its reply may fill newVersion, which a tap on
 * the version row then hands to UpdateControl to download and install. Logging out goes through a
 * confirm dialog and a server call. It ends in clearSessionAndLogin, which closes the screens,
 * stops the sync service and the socket, then opens the login screen in a fresh task.
 */
package cn.calvera.love.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.LoginActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.VersionResponse;
import cn.calvera.love.home.UpdateControl;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 设置: blacklist, push settings, the app version (with the released one from the version path)
 * and log out.
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    private TextView versionTv;
    private TextView newVersionTv;

    private AccountService accountService;
    /**
     * Set only when the released version is newer than this build; a tap on the version row then
     * downloads it.
     */
    private VersionResponse.Version newVersion;
    /**
     * Non-null while a download is running. updateApp ignores further taps until the listener sets
     * it back to null on error or completion.
     */
    private UpdateControl updateControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("设置");
        versionTv = findViewById(R.id.versionTv);
        newVersionTv = findViewById(R.id.newVersionTv);
        versionTv.setText(AppUtil.getAppVersionName(this));

        // One Retrofit proxy serves both the release-version request and the logout request.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        View logoutBtn = findViewById(R.id.logoutBtn);
        ClickFilter.setFilter(logoutBtn);

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        findViewById(R.id.blackListLay).setOnClickListener(v -> startActivity(new Intent(this, BlackListActivity.class)));
        findViewById(R.id.pushNotifyLay).setOnClickListener(v -> startActivity(new Intent(this, PushNotifyActivity.class)));
        findViewById(R.id.versionLay).setOnClickListener(v -> updateApp());
        logoutBtn.setOnClickListener(v -> confirmLogout());

        // The request runs on every onCreate. Until it answers, newVersion stays null and a tap on
        // the version row does nothing.
        getReleaseVersion();
    }

    private void getReleaseVersion() {
        accountService.getReleaseVersion(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VersionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(VersionResponse response) {
                        // A server error or empty reply leaves newVersionTv as the layout set it
                        // and newVersion null. The finishing check keeps a late reply from
                        // touching the views of a closing screen.
                        if (isSelfFinishing() || response.resultCode != 0 || response.data == null) {
                            return;
                        }
                        VersionResponse.Version version = response.data;
                        // Only a strictly higher version code counts as new. With number 12 and an
                        // installed code of 11, the row offers the update. With 11, or with a null
                        // number, it reports the build as current.
                        if (version.number != null && version.number > AppUtil.getAppVersionCode(SettingActivity.this)) {
                            newVersion = version;
                            newVersionTv.setText("发现新版本 " + version.name);
                            newVersionTv.setVisibility(View.VISIBLE);
                        } else {
                            newVersionTv.setText("已是最新版本");
                            newVersionTv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                    }
                });
    }

    /**
     * Downloads the newer release the same way a risk alert does in BaseActivity, and installs it
     * when the download completes.
     */
    private void updateApp() {
        // With no newer release there is nothing to fetch. A non-null updateControl means a
        // download is already in progress, so repeated taps cannot start a second one.
        if (newVersion == null || updateControl != null) {
            return;
        }
        updateControl = new UpdateControl();
        updateControl.setUpdateListener(new UpdateControl.UpdateListener() {
            @Override
            public void onError(String errorMsg) {
                // Resetting the field in both callbacks lets the user tap the version row again to
                // retry after a failure.
                updateControl = null;
                ToastUtil.showToast(CYApplication.getInstance(), "无法更新应用，请确保网络畅通");
            }

            @Override
            public void onComplete(String apkPath) {
                updateControl = null;
                AppUtil.installApk(SettingActivity.this, apkPath);
            }
        });
        // forceUpdate arrives as an int, and only the value 1 is passed on as a forced update.
        updateControl.updateApp(newVersion.name, newVersion.url, newVersion.message,
                newVersion.forceUpdate == 1, this);
    }

    private void confirmLogout() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("退出", (d, which) -> {
                    d.dismiss();
                    logout();
                })
                .setNegativeButton("取消", (d, which) -> d.dismiss())
                .create();
        dialog.show();
        // getButton returns the buttons only after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * Tells the server, then signs out locally whatever it answers; only a network failure keeps
     * the session.
     */
    private void logout() {
        accountService.logout(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // A non-zero result is only logged, and the local sign-out below still
                        // runs.
                        if (response.resultCode != 0) {
                            Log.e(TAG, "logout: " + response.errorMsg);
                        }
                        clearSessionAndLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        // After a network error the session is kept and the user stays on this
                        // screen, free to try again.
                        ToastUtil.showToastNetError(SettingActivity.this);
                    }
                });
    }

    /**
     * As on a forced update in BaseActivity: closes every screen, stops the room-status sync and
     * the socket, drops the stored login and starts the login screen in a new task.
     */
    private void clearSessionAndLogin() {
        // The screens, the sync service and the socket are torn down before the stored login is
        // cleared and the login screen starts.
        CYApplication.getInstance().clearActiveActivities();
        SyncStatusService.destroyInstance();
        NettyTransmissionService.getInstance().shutdown();
        CYApplication.getInstance().clearLoginInfo();
        Intent loginIntent = new Intent(CYApplication.getInstance(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears any existing task for the login screen before
        // starting it, so it becomes the root and Back cannot lead to a signed-in screen.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }
}
