/*
 * Extends AccountBasicInfo with one nullable Long time value.
 */
package cn.calvera.love.data.home;

import cn.calvera.love.entity.AccountBasicInfo;

public class RemindAvatarInfo extends AccountBasicInfo {
    public Long time;
}
