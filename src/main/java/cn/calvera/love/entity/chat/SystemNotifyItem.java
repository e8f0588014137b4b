/*
 * One system notification: a type string, text, avatar, creation time and an optional payload
 * carrying a target id. The nested NotifyType class only holds the known type strings, and each
 * constant's value is the same text as its own name. A sysMsgType read from elsewhere therefore
 * matches a constant by string equality.
 */
package cn.calvera.love.entity.chat;

public class SystemNotifyItem {
    // 消息类型
    public String sysMsgType;

    // 通知消息内容
    public String context;

    // 通知头像
    public String avatar;

    // 通知创建的时间
    public long createTime;

    /**
     * Left null unless assigned, so check it before reading targetId.
     */
    public SysData optional;

    /**
     * Static nested, so it can be created without an outer SystemNotifyItem.
     */
    public static class SysData {
        // 目标id
        public long targetId;
    }

    /**
     * Holds string constants only. Compare them with equals rather than ==, since a string built
     * from other input is a separate object even when its text matches.
     */
    public static class NotifyType {
        public static final String GUARDED_NOTIFY = "GUARDED_NOTIFY"; // 被守护通知
        public static final String BECOME_GUARD = "BECOME_GUARD"; // 成为守护者
        public static final String CHANGE_GUARD = "CHANGE_GUARD"; // 脱离守护
        public static final String VIP_EXPIRED_NOTIFY = "VIP_EXPIRED_NOTIFY"; // VIP到期提示
        public static final String VIP_EXPIRED_BEFORE_3_DAY = "VIP_EXPIRED_BEFORE_3_DAY"; // VIP3天到期提示
        public static final String IDCARD_VERIFY_SUCCESS = "IDCARD_VERIFY_SUCCESS"; // 身份认证通过
        public static final String IDCARD_VERIFY_FAIL = "IDCARD_VERIFY_FAIL"; // 认证未通过
        public static final String RECHARGE_SUCCESS = "RECHARGE_SUCCESS"; // 充值金币成功
        public static final String USER_ACTIVE_PUSH_REWARDS = "USER_ACTIVE_PUSH_REWARDS"; // 用户激活推广奖励
        public static final String PERFECT_INFORMATION_PUSH_REWARDS = "PERFECT_INFORMATION_PUSH_REWARDS"; // 完善信息推广奖励
        public static final String MATCHMAKER_VERIFY_SUCCESS = "MATCHMAKER_VERIFY_SUCCESS"; // 红娘认证通过
        public static final String AVATAR_FAIL = "AVATAR_FAIL"; // 头像审核违规通知
        public static final String AVATAR_SUCCESS = "AVATAR_SUCCESS"; // 头像合规通知
        /**
         * This and the next constant share the same description; only their string values tell
         * them apart.
         */
        public static final String MATCHMAKER_JOB_REMIND_MID = "MATCHMAKER_JOB_REMIND_MID"; // 红娘提示视频
        public static final String MATCHMAKER_JOB_REMIND_AFTER = "MATCHMAKER_JOB_REMIND_AFTER"; // 红娘提示视频
        public static final String MATCHMAKER_JOB_FINISHED = "MATCHMAKER_JOB_FINISHED"; //红娘作业完成情况
        public static final String MATCHMAKER_JOB_UNFINISHED = "MATCHMAKER_JOB_UNFINISHED"; //红娘作业未完成情况
    }

    public SystemNotifyItem() {
    }
}
