/*
 * Gift total and contributor avatar list for one account, identified by numeric and IM ids.
 */
package cn.calvera.love.entity.lvs;

import java.util.List;

public class AnchorContributionDetail {
    // 总共赠送的礼物次数
    public long totalGiftNum;
    // 贡献用户头像集合
    public List<String> avatars;
    // 用户IM登录用户ID
    public String txUserId;
    // 用户ID
    public long accountId;
}
