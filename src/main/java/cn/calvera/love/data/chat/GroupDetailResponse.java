/*
 * Response reusing GroupListResponse.Group as its single data object.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class GroupDetailResponse extends CommonResponse{
    public GroupListResponse.Group data;
}
