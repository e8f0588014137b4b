/*
 * Response whose data is a list of MessageListItem entries, null until assigned.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.MessageListItem;

import java.util.List;

public class MessageListResponse extends CommonResponse{
    public List<MessageListItem> data;
}
