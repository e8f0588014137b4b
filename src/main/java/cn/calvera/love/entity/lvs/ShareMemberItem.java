/*
 * Basic account data plus a group id and a mutable checked flag.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.entity.AccountBasicInfo;

public class ShareMemberItem extends AccountBasicInfo {
    public String txGroupId;
    public boolean isChecked;
}
