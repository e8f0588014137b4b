/*
 * Topic list from a response, wrapped as data.datas, a list of PostTopic.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.post.PostTopic;

import java.util.List;

public class TopicListResponse extends CommonResponse {

    public TopicData data;

    public static class TopicData {
        public List<PostTopic> datas;
    }
}
