/*
 * Nickname, avatar, level, badge and expired value of one account, filled only through the
 * five-argument constructor.
 */
package cn.calvera.love.entity.lvs;

/**
 * 单聊账户、等级信息
 */
public class SingleGroupAccountLevel {
    public String accountNickName;
    public String accountAvatar;
    public int level;
    public String groupBadge;
    public int expired;

    /**
     * There is no no-argument constructor, so code that needs one, such as reflective creation,
     * cannot build this class.
     */
    public SingleGroupAccountLevel(String accountNickName, String accountAvatar, int
            level, String groupBadge, int expired) {
        this.accountNickName = accountNickName;
        this.accountAvatar = accountAvatar;
        this.level = level;
        this.groupBadge = groupBadge;
        this.expired = expired;
    }
}
