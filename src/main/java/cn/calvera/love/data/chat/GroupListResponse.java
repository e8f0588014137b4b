/*
 * Response holding two lists of Group records inside a Groups wrapper, one under myGroup and one
 * under recommendGroup. GroupDetailResponse reuses Group on its own.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GroupListResponse extends CommonResponse{

    public Groups data;

    public static class Groups{
        public List<Group> myGroup;
        public List<Group> recommendGroup;
    }

    /**
     * Serializable with no declared serialVersionUID, so adding or removing fields changes the
     * computed one and old serialized copies stop reading back.
     */
    public static class Group implements Serializable {
        public Long id;
        public String txGroupId;
        public Long accountId;
        public String nickName;
        public String announcement;
        public String groupAvatar;
        public String city;
        public String area;
        public String province;
        public int memberNumber;
        public String createDate;
        public String bgPhoto;
        /**
         * BigDecimal keeps the coordinates exact instead of rounding them the way double would.
         */
        public BigDecimal createLatitude;

        public BigDecimal createLongitude;

        public String status;

        public boolean owner;
    }
}
