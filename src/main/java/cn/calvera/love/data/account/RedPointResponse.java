/*
 * Badge flags for the first-recharge, my-invite and my-rose entries, one int each.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class RedPointResponse extends CommonResponse {

    public RedPoint data;

    public static class RedPoint {
        public int firstRecharge; // 首充
        public int myInvite; // 我的邀请
        public int myRose; // 我的玫瑰
    }
}
