/*
 * Response whose data is a list of AccountInfo records, null until assigned.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.AccountInfo;

import java.util.List;

public class MemberListResponse extends CommonResponse{
    public List<AccountInfo> data;
}
