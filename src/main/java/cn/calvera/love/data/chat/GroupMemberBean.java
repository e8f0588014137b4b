/*
 * Serializable member record whose currentdeviceType starts as "Android" when constructed.
 */
package cn.calvera.love.data.chat;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {
    public Long id;
    public String txUserId;
    public String currentdeviceType = "Android";
}
