/*
 * Adds profile fields and a friend value, kept as an int, to the basic account fields.
 */
package cn.calvera.love.entity.account;

import cn.calvera.love.entity.AccountBasicInfo;

public class AccountInfoRelation extends AccountBasicInfo {

    public int muteAudio;
    public int age;
    public boolean vip;
    public int sex;
    public int friend;
    public String province;
}
