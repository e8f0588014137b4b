/*
 * Keeps app-wide state in the one Application instance that getInstance returns. Lifecycle
 * callbacks registered in onCreate add each created activity to a list, drop it when it is
 * destroyed, and count starts minus stops in visibleActivities. Other screens read the tail of
 * that list as the top screen. A timestamp guarded by competeAccountAnchorLock and
 * releaseAccountAnchorLock makes account anchor flows run one at a time. The static build fields
 * are set when the class loads, while androidId is filled only in onCreate, so it reads as empty
 * before then.
 */
package cn.calvera.love;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.data.CacheData;
import cn.calvera.love.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the list of live activities and how many are visible, the live-streaming
 * switch, the account's room status with its anchor lock, and the build facts other classes read.
 */
public class CYApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the system has created the application.
     */
    private static CYApplication instance;

    public static String versionName = BuildConfig.VERSION_NAME;
    /**
     * Empty until onCreate reads the secure ANDROID_ID setting; the value is read once per
     * process.
     */
    public static String androidId = "";
    public static String channelName = BuildConfig.FLAVOR;
    public static String releaseType = BuildConfig.BUILD_TYPE;
    public static String xiaomiToken;
    /**
     * Started and not yet stopped activities; 0 means the app is in the background.
     */
    public static int visibleActivities = 0;

    /**
     * Kept in creation order, so the last element is the newest live activity and the one before
     * it the second newest.
     */
    private final List<Activity> activeActivityList = new ArrayList<>();
    /**
     * MainActivity reads this when it is created to decide whether the live tab is shown.
     */
    private boolean enableLvs = true;
    private boolean allowNotifyPop = true;
    /**
     * The account's room status (see CommonConstant.AccountStatus), 0 outside any room.
     */
    private int accountStatus = 0;
    /**
     * When the anchor lock was taken, 0 while it is free.
     */
    private long anchorLockMillis = 0;

    public static CYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Registered before any activity exists, so every activity of the process passes through
        // these callbacks.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activeActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Starts and stops are counted rather than resumes because, when moving between
                // two of the app's screens, the new one starts before the old one stops, so the
                // count never dips to 0 on the way.
                visibleActivities++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                visibleActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Removes the activity wherever it sits, so destroying a screen below the top
                // keeps the others in order.
                activeActivityList.remove(activity);
            }
        });
    }

    public List<Activity> getActiveActivityList() {
        return activeActivityList;
    }

    /**
     * @return the most recently created live activity, or null when there is none
     */
    public Activity getTopActivity() {
        // Example: after Main and then a room are created, this returns the room; once the room is
        // destroyed it returns Main again.
        return activeActivityList.isEmpty() ? null : activeActivityList.get(activeActivityList.size() - 1);
    }

    /**
     * @return the live activity below the top one, or null when there is none
     */
    public Activity getTopSecActivity() {
        int size = activeActivityList.size();
        return size < 2 ? null : activeActivityList.get(size - 2);
    }

    /**
     * Finishes every live activity.
     */
    public void clearActiveActivities() {
        // Loops over a copy so the list is not changed under the loop; the onActivityDestroyed
        // calls that follow find the list already cleared and remove nothing.
        for (Activity activity : new ArrayList<>(activeActivityList)) {
            activity.finish();
        }
        activeActivityList.clear();
    }

    public boolean enableLvs() {
        return enableLvs;
    }

    public void setEnableLvs(boolean enableLvs) {
        this.enableLvs = enableLvs;
    }

    public void setAllowNotifyPop(boolean allowNotifyPop) {
        this.allowNotifyPop = allowNotifyPop;
    }

    public boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * Takes the anchor lock when it is free or was taken more than the given seconds ago, so only
     * one invitation or join flow runs at a time.
     *
     * @return true when this caller now holds the lock
     */
    public synchronized boolean competeAccountAnchorLock(int seconds) {
        // Example with seconds 15: if the lock was taken at time t, a call at t+10s returns false,
        // and one at t+16s takes it over and moves the time to t+16s, so a holder that never
        // releases is overtaken once the window has passed.
        long now = System.currentTimeMillis();
        // The 1000L widens the product to long before multiplying, so a large seconds value does
        // not overflow int.
        if (anchorLockMillis != 0 && now - anchorLockMillis < seconds * 1000L) {
            return false;
        }
        anchorLockMillis = now;
        return true;
    }

    public synchronized void releaseAccountAnchorLock() {
        // Back at 0, the next compete succeeds at once, whatever window it asks for.
        anchorLockMillis = 0;
    }

    /**
     * Drops the stored token and the cached account, so the next start goes to the login screen.
     */
    public void clearLoginInfo() {
        // Storing null as the token is how the token is cleared here.
        PreferenceUtil.getInstance().storeToken(this, null);
        CacheData.getInstance().clearAccountCache();
    }
}
