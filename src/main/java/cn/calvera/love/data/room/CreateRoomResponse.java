/*
 * Response wrapping CreateRoomResult.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class CreateRoomResponse extends CommonResponse{

    public CreateRoomResult data;

    public static class CreateRoomResult {
        public String roomId;
        public String roomSeqId;
        /**
         * Explicitly 0, which is the same as the long default, so it reads 0 when absent.
         */
        public long validHostDuration = 0;
        public String rtcToken;
        public String logo;
        public String watermark;
    }
}
