/*
 * Common response whose data wraps a second list field, also named data, so the invitations are
 * reached as data.data.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class PkInvitationDetail extends CommonResponse {

    public ReceiveData data;

    /**
     * Both nested types are static, so they can be built without an outer response.
     */
    public static class ReceiveData {
        public List<ReceiveInvitation> data;
    }

    /**
     * One received invitation: PK id, inviting host details, audience id, sequence and room ids,
     * response type and expiry time.
     */
    public static class ReceiveInvitation {
        public long pkId;
        public long hostId;
        public String sequenceId;
        public String hostTxId;
        public long audienceId;
        public String hostNickname;
        public String hostAvatar;
        public String roomId;
        public int hostSex;
        public int responseType;
        public String pkSequenceId;
        public String pkRoomId;
        public long invitationExpireTime;
    }
}
