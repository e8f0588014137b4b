/*
 * Response wrapping CompeteResult, made of a complete flag, an int position and an rtcToken
 * string.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class CompeteAnchorResponse extends CommonResponse{

    public CompeteResult data;

    public static class CompeteResult {
        public boolean complete;
        public int position;
        public String rtcToken;
    }

}
