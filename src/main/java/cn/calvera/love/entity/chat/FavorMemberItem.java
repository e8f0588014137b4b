/*
 * Adds a message text and a preformatted update string to the basic account data.
 */
package cn.calvera.love.entity.chat;

import cn.calvera.love.entity.AccountBasicInfo;

public class FavorMemberItem extends AccountBasicInfo {
    public String msg;
    public String updateFormat;

    public FavorMemberItem() {
    }
}
