/*
 * Extends CommonResponse with a DefaultTags payload that wraps a single list of tag strings.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

// 房间默认标签
public class RoomDefaultTagsResponse extends CommonResponse {

    public DefaultTags data;

    public static class DefaultTags {
        public List<String> defaultTags;
    }

}
