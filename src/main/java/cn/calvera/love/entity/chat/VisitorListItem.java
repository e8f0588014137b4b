/*
 * Basic account data for a visitor entry, adding formatted update text, province, city, height and
 * real age.
 */
package cn.calvera.love.entity.chat;

import cn.calvera.love.entity.AccountBasicInfo;

public class VisitorListItem extends AccountBasicInfo {
    public String updateFormat;
    public String province;
    public String city;
    public int height;
    // 真实年龄
    public int age;

    public VisitorListItem() {
    }
}
