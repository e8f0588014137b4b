/*
 * Response whose data is a list of AnchorRecordItem entries; the list stays null until assigned.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.chat.AnchorRecordItem;

import java.util.List;

public class AnchorRecordListResponse extends CommonResponse{
    public List<AnchorRecordItem> data;
}
