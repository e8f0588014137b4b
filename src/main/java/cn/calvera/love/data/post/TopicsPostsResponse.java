/*
 * Response wrapping a list of PostTopic entries and a list of ZoneData posts; the two lists are
 * independent, and nothing here links posts to topics.
 */
package cn.calvera.love.data.post;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.entity.post.PostTopic;

import java.util.List;

public class TopicsPostsResponse extends CommonResponse{
    public TopicsPosts data;

    public static class TopicsPosts{
        public List<PostTopic> topics;
        public List<ZoneData> datas;
    }
}
