/*
 * Account info plus an int gift total, where AnchorContributionDetail keeps a long.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.entity.AccountInfo;

public class ContributionInfo extends AccountInfo {
    public int totalGiftNum;

    public ContributionInfo() {
    }
}
