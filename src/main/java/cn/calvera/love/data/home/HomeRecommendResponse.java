/*
 * Response whose data is a list of RecommendAccount entries, null until assigned.
 */
package cn.calvera.love.data.home;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.RecommendAccount;

import java.util.List;

public class HomeRecommendResponse extends CommonResponse {
    public List<RecommendAccount> data;
}
