/*
 * Extends CommonResponse with a FollowCount payload holding one long attentionCount value.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class RoomFollowCountResponse extends CommonResponse {

    public FollowCount data;

    public static class FollowCount{

        public long attentionCount;

    }

}
