/*
 * Response wrapping AnchorPosition, which inherits the AccountBasicInfo fields and adds sex,
 * position, headwear and an int muteAudio.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.AccountBasicInfo;

public class AnchorPositionResponse extends CommonResponse {

    public AnchorPosition data;

    public static class AnchorPosition extends AccountBasicInfo {
        public int sex;
        public int position;
        public String headwear;
        public int muteAudio;
    }
}
