/*
 * Response wrapping one PostTopic together with its list of ZoneData posts. TopicsPostsResponse
 * uses the same layout but with a list of topics.
 */
package cn.calvera.love.data.post;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.entity.post.PostTopic;

import java.util.List;

public class TopicPostsResponse extends CommonResponse{
    public TopicPosts data;

    public static class TopicPosts{
        public PostTopic topic;
        public List<ZoneData> datas;
    }
}
