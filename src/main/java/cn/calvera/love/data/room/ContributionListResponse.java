/*
 * Response whose data is a flat list of ContributionInfo entries, with no total.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.lvs.ContributionInfo;

import java.util.List;

public class ContributionListResponse extends CommonResponse {

    public List<ContributionInfo> data;

}
