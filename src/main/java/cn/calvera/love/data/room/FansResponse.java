/*
 * Response whose data is a list of FansInfo records; accountId is a boxed Long and status is kept
 * as text.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class FansResponse extends CommonResponse{
    public List<FansInfo> data;

    public static class FansInfo {
        public Long accountId;
        public String nickname;
        public String txUserId;
        public String avatar;
        public String status;
    }
}
