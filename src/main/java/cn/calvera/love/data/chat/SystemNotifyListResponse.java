/*
 * Response whose data is a list of SystemNotifyItem entries, null until assigned.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.SystemNotifyItem;

import java.util.List;

public class SystemNotifyListResponse extends CommonResponse{
    public List<SystemNotifyItem> data;
}
