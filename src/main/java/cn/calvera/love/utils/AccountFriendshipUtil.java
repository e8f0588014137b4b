/*
 * Decides whether the add-friend entry is shown in the room, hiding it only for relation 9.
 */
package cn.calvera.love.utils;

public class AccountFriendshipUtil {

    // 关系类型为9时不显示添加好友入口
    public static boolean shouldShowAddFriendInLvsRoom(int relation) {
        boolean ret = true;

        if (relation == 9) {
            ret = false;
        }

        return ret;
    }
}
