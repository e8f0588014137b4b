/*
 * Extends CommonResponse with data typed as a list of LvsItemInfo from the entity.lvs package.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.lvs.LvsItemInfo;

import java.util.List;

public class RoomListResponse extends CommonResponse {

    public List<LvsItemInfo> data;

}
