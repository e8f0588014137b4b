/*
 * Response whose data is a plain list of FavorMemberItem entries, without the vip flag that
 * FavorMeListResponse carries.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.FavorMemberItem;

import java.util.List;

public class MyFavorListResponse extends CommonResponse{
    public List<FavorMemberItem> data;
}
