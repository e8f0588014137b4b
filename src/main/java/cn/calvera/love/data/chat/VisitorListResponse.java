/*
 * Response wrapping VisitorListData, which pairs a vip flag with a list of VisitorListItem
 * entries, laid out like FavorMeListResponse.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.VisitorListItem;

import java.util.List;

public class VisitorListResponse extends CommonResponse{
    public VisitorListData data;

    public static class VisitorListData {
        public boolean vip;
        public List<VisitorListItem> visitors;
    }
}
