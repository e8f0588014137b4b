/*
 * Response wrapping FloatAnchorInfoList, whose users field holds the FloatAnchorInfo entries; both
 * data and users can be null.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.lvs.FloatAnchorInfo;

import java.util.List;

public class FloatAnchorInfoListResponse extends CommonResponse{

    public FloatAnchorInfoList data;

    public static class FloatAnchorInfoList {
        public List<FloatAnchorInfo> users;
    }
}
