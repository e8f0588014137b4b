/*
 * Room role codes: roles count up from 0, while negative values mark bans on entering or speaking.
 */
package cn.calvera.love.constants;

// 房间 用户角色类型
public class DBRoleType {

    public static final int NA = 0;
    public static final int AUDIENCE = 1;
    public static final int ANCHOR = 2;
    public static final int HOST = 3; // 房主

    public static final int FORBID_ENTER = -1; // 禁止进入
    public static final int FORBID_SPEAK = -2;


}
