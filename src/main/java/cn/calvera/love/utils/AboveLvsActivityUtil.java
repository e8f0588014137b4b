/*
 * Inspects the application's active activity list and finds the first LvsRoom in it, scanning from
 * index 0. Every entry after that room counts as an activity stacked above it. The two query
 * methods only read the list. The two closing methods copy the entries above the room into a
 * separate list before finishing them, and one of them then asks the room to close itself through
 * the given callback. Each method fetches the list afresh from the application instance, so its
 * result reflects the list at the moment of the call.
 */
package cn.calvera.love.utils;

import android.app.Activity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.activity.HeadwearStoreActivity;
import cn.calvera.love.lvs.activity.SingleGroupActivity;
import cn.calvera.love.lvs.activity.SingleGroupMemberActivity;
import cn.calvera.love.lvs.activity.SingleGroupRuleActivity;
import cn.calvera.love.makeup.CameraPreviewActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理ActivityList中位于lvs房间之上的Activity
 */
public class AboveLvsActivityUtil {

    public static final List<Class> ACTIVITIES_ABOVE_LVS = Arrays.asList(
            (Class)CameraPreviewActivity.class,
            HeadwearStoreActivity.class,
            SingleGroupActivity.class,
            SingleGroupMemberActivity.class,
            SingleGroupRuleActivity.class);

    // LvsRoom之上是否还有Activity
    public static boolean hasActivityAboveLvs() {
        List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
        if (activityList == null || activityList.size() == 0) {
            return false;
        }

        // -1 means no LvsRoom was found. Only the first match counts, so with two rooms the later
        // one is treated as an activity above the first.
        int activityLvsIndex = -1;
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof LvsRoom) {
                activityLvsIndex = i;
                break;
            }
        }

        if (activityLvsIndex != -1) {
            // An activity counts as above the room only if its index is higher. For example, in a
            // list of size 4 with the room at index 1, 1 < 3 gives true, while a room at index 3
            // gives false.
            if (activityLvsIndex < activityList.size() - 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 有LvsRoom
     */
    public static boolean hasLvsRoom() {
        List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
        if (activityList == null || activityList.size() == 0) {
            return false;
        }

        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof LvsRoom) {
                return true;
            }
        }

        return false;
    }

    // 关闭ActivityList中所有在lvs之上的Activity
    public static void finishActivitiesAboveLvs() {
        List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
        if (activityList == null || activityList.size() == 0) {
            return ;
        }

        int activityLvsIndex = -1;
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof LvsRoom) {
                activityLvsIndex = i;
                break;
            }
        }

        if (activityLvsIndex != -1) {
            if (activityLvsIndex < activityList.size() - 1) {
                // Copies the entries after the room: with the room at index 1 in a list of 4, the
                // entries at indices 2 and 3 are collected.
                List<Activity> closeActivities = new LinkedList<Activity>();
                for (int i = activityLvsIndex + 1; i < activityList.size(); i++) {
                    closeActivities.add(activityList.get(i));
                }

                // 先复制再finish，不直接遍历activityList
                for (Activity activity: closeActivities) {
                    // Null entries in the copied list are skipped rather than finished.
                    if (activity != null) {
                        activity.finish();
                    }
                }

                closeActivities.clear();
            }
        }
    }

    /**
     * 关闭Lvs之上的所有Activity，并关闭LvsRoom
     * @return 是否找到了LvsRoom
     */
    public static boolean cleanActivitiesAboveWithLvs(CloseRoomCallback callback) {
        List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
        if (activityList == null || activityList.size() == 0) {
            return false;
        }

        int activityLvsIndex = -1;
        for (int i = 0; i < activityList.size(); i++) {
            Activity activity = activityList.get(i);
            if (activity instanceof LvsRoom) {
                activityLvsIndex = i;
                break;
            }
        }

        // If there is no room, nothing is finished, closeRoom is not called, and the callback is
        // not used.
        if (activityLvsIndex == -1) {
            return false;
        }

        // The room reference is taken before any finish calls, so the entry that gets closed is
        // fixed before the loop below runs.
        Activity lvsActivity = activityList.get(activityLvsIndex);

        List<Activity> closeActivities = new LinkedList<Activity>();
        for (int i = activityLvsIndex + 1; i < activityList.size(); i++) {
            closeActivities.add(activityList.get(i));
        }

        // 先复制再finish，不直接遍历activityList
        for (Activity activity: closeActivities) {
            if (activity != null) {
                activity.finish();
            }
        }

        closeActivities.clear();

        // The room is asked to close only after every non-null activity above it has had finish
        // called.
        if (lvsActivity instanceof LvsRoom) {
            ((LvsRoom)lvsActivity).closeRoom(callback);
        }

        // true reports only that a room was found and closeRoom was called on it.
        return true;
    }

}
