/*
 * Basic account data plus a status string and a mutable isCheck flag.
 */
package cn.calvera.love.entity.chat;

import cn.calvera.love.entity.AccountBasicInfo;

public class FriendListItem extends AccountBasicInfo {
    public String status;
    public boolean isCheck;
}
