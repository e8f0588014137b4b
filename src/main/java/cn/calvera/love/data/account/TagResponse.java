/*
 * Tag catalogue grouped by category, with Tag entries carrying name, status and colours.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class TagResponse extends CommonResponse {

    public Tags data;

    public static class Tag {
        public int id;
        public String category; // 类别: 爱好 性格
        public String name; // 标签名称
        public String status; // 状态: ENABLE DISABLE
        public String backgroundColor;
        public String textColor;
    }

    /**
     * The field names are the category words themselves; both lists start empty, yet a parser may
     * still set them null, which getTagsAll guards against.
     */
    public static class Tags {
        public List<Tag> 爱好 = new ArrayList<>();
        public List<Tag> 性格 = new ArrayList<>();
    }
}
