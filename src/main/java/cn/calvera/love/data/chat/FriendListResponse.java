/*
 * Response whose data is a list of FriendListItem entries, null until assigned.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.FriendListItem;

import java.util.List;

public class FriendListResponse extends CommonResponse{
    public List<FriendListItem> data;
}
