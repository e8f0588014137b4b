/*
 * Response wrapping LikeData; rose is a long here, unlike the int rose in ChatSessionResponse.
 */
package cn.calvera.love.data.home;

import cn.calvera.love.data.CommonResponse;

public class LikeResponse extends CommonResponse{
    public LikeData data;

    public static class LikeData{
        public int restFriendCard;
        public long rose;
    }
}
