/*
 * Response wrapping a FavorMeListData holder that pairs a vip flag with a list of FavorMemberItem
 * entries.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.FavorMemberItem;

import java.util.List;

public class FavorMeListResponse extends CommonResponse{

    public FavorMeListData data;

    public static class FavorMeListData {
        public boolean vip;
        public List<FavorMemberItem> likeme;
    }
}
