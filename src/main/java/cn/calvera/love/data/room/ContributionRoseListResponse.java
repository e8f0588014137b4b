/*
 * Response wrapping the same ContributionInfo list as ContributionListResponse, plus a
 * totalGiftNum int that nothing here computes from the list.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.lvs.ContributionInfo;

import java.util.List;

public class ContributionRoseListResponse extends CommonResponse {

    public Contribution data;

    public static class Contribution {
        public int totalGiftNum;
        public List<ContributionInfo> contribution;
    }
}
