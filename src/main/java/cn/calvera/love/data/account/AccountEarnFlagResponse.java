package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

/**
 * Response carrying the account's reward and sign-in flags. Each flag is an int where 1 means yes
 * and 0 means no.
 */
public class AccountEarnFlagResponse extends CommonResponse {

    public EarnFlag data;

    public static class EarnFlag {
        public int newFlag; // 是否新用户 1=是 0=否
        public int newReward; // 新用户奖励是否领取 1=已领取 0=未领取
        public int signFlag; // 签到状态 1=已签到 0=未签到
        public int taskFlag; // 任务完成是否领取奖励 1=已领取 0=未领取
    }
}
