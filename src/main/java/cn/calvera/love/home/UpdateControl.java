/*
 * Runs an in-app update in two steps: updateApp shows a prompt, and its confirm button calls
 * startDownload. startDownload builds the target path, shows a progress dialog and runs a
 * DownloadTask on a new thread. The task's callbacks can arrive off the main thread, so each one
 * posts to mainHandler before it touches a dialog or the listener. The isStopped flag is written
 * and read only on the main thread. It lets at most one result, complete or error, reach the
 * UpdateListener per download, and after a cancel nothing more is reported. Call setUpdateListener
 * before the user confirms, or the result is lost.
 */
package cn.calvera.love.home;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.calvera.love.data.account.UpdateVersionResponse;
import cn.calvera.love.home.fragment.UpdateDialog;
import cn.calvera.love.home.fragment.UpdateProcessDialog;
import cn.calvera.love.listener.FileDownloadListener;
import cn.calvera.love.service.DownloadTask;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.StringUtil;

import java.io.File;

/**
 * App update flow: the UpdateDialog prompt with the version's description, then the APK download
 * with its progress in an UpdateProcessDialog. The result goes to the UpdateListener on the main
 * thread; installing the downloaded file is left to the caller. In a forced update neither dialog
 * can be closed by the user.
 */
public class UpdateControl {

    private static final String TAG = "UpdateControl";

    /**
     * Download result. onComplete gets the path of the downloaded APK, onError a reason.
     */
    public interface UpdateListener {
        void onComplete(String apkFilePath);

        void onError(String msg);
    }

    /**
     * Read only when a result arrives, so it can be set or replaced at any time before then.
     */
    private UpdateListener updateListener;
    private String downLoadApkPath;
    private DownloadTask downloadTask;
    private UpdateProcessDialog updateProcessDialog;
    /**
     * Set when the user cancels the download or its result was reported, so the task reports
     * nothing more.
     */
    private boolean isStopped = false;
    /**
     * Bound to the main Looper, so posted results run on the UI thread whatever thread the
     * download uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * @return where the APK is (being) downloaded; null before a download started
     */
    public String getDownLoadApkPath() {
        return downLoadApkPath;
    }

    public void updateApp(UpdateVersionResponse.VersionInfo versionInfo, boolean isForced, AppCompatActivity activity) {
        // Maps the VersionInfo fields name, url and message onto the string form; versionInfo must
        // not be null.
        updateApp(versionInfo.name, versionInfo.url, versionInfo.message, isForced, activity);
    }

    /**
     * Shows the update prompt; its confirm button starts the download of downloadUrl.
     */
    public void updateApp(String versionName, String downloadUrl, String updateDesc, boolean isForced, AppCompatActivity activity) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        // Passing the flags as fragment arguments lets the dialog read them again if the system
        // recreates it.
        bundle.putBoolean("forceUpdate", isForced);
        bundle.putString("updateDesc", updateDesc);
        updateDialog.setArguments(bundle);
        updateDialog.setOnConfirmClickListener(view -> {
            // The prompt closes first, so only the progress dialog stays. The state-loss variant
            // avoids an exception if the activity has already saved its state.
            updateDialog.dismissAllowingStateLoss();
            startDownload(versionName, downloadUrl, isForced, activity);
        });
        updateDialog.show(activity.getSupportFragmentManager(), "updateDialog");
    }

    private void startDownload(String versionName, String downloadUrl, boolean isForced, AppCompatActivity activity) {
        // Reset here so a new download can report again after an earlier result or cancel.
        isStopped = false;
        // getExternalFilesDir returns null when shared storage is unavailable. The app's internal
        // files directory is then used instead, with a Download subfolder.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // One file per version name, so an older package is never installed by mistake.
        downLoadApkPath = new File(dir, "calvera_" + (StringUtil.isEmpty(versionName) ? "new" : versionName) + ".apk").getAbsolutePath();

        updateProcessDialog = new UpdateProcessDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("forceUpdate", isForced);
        updateProcessDialog.setArguments(bundle);
        // Cancel only marks the flow stopped and pauses the task. Because both result paths check
        // isStopped, the listener hears nothing at all after a cancel.
        updateProcessDialog.setOnCancelClickListener(value -> {
            isStopped = true;
            if (downloadTask != null) {
                downloadTask.pause();
            }
        });
        // showNow commits the fragment at once, so isAdded is already true when the first posted
        // progress update runs.
        updateProcessDialog.showNow(activity.getSupportFragmentManager(), "updateProcessDialog");

        // DownloadTask goes through the app's HTTP client, so the download host is reached as
        // HttpRequestUtil routes it.
        downloadTask = new DownloadTask(downloadUrl, downLoadApkPath, false);
        downloadTask.setListener(new FileDownloadListener() {
            @Override
            public void onProgressChanged(long progress, long total) {
                mainHandler.post(() -> {
                    // Updates that arrive after a cancel or result, after the dialog left, or with
                    // an unknown total (0 or less) are dropped.
                    if (!isStopped && updateProcessDialog.isAdded() && total > 0) {
                        updateProcessDialog.setCircleProgress(progress, total);
                    }
                });
            }

            @Override
            public void onComplete() {
                mainHandler.post(() -> {
                    // A cancel before completion, or an error reported earlier, swallows this
                    // success.
                    if (isStopped) {
                        return;
                    }
                    // The flag is set before the listener runs, so any later post from the task is
                    // ignored.
                    isStopped = true;
                    hideProcessDialog();
                    if (updateListener != null) {
                        updateListener.onComplete(downLoadApkPath);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // The log is written on the download thread. The report itself reaches the main
                // thread through notifyError.
                Log.e(TAG, "fail to download " + downloadUrl, e);
                notifyError(e.getMessage());
            }
        });
        new Thread(downloadTask).start();
    }

    /**
     * Follows the same one-result rule as onComplete. A null exception message is passed on to the
     * listener unchanged.
     */
    private void notifyError(String msg) {
        mainHandler.post(() -> {
            if (isStopped) {
                return;
            }
            isStopped = true;
            hideProcessDialog();
            if (updateListener != null) {
                updateListener.onError(msg);
            }
        });
    }

    private void hideProcessDialog() {
        // Dismisses only while the dialog is showing, so a dialog that was never shown or is
        // already gone is left alone.
        if (DialogFragmentUtil.isShowing(updateProcessDialog)) {
            updateProcessDialog.dismissAllowingStateLoss();
        }
    }
}
