/*
 * Flat holder for a PK invitation. It carries the inviting host's ids and display data, the room
 * and sequence ids, the response type, the audience id and the expiry time. It also holds the PK
 * id with the PK room's ids. The constructor takes thirteen arguments in declaration order and
 * assigns each unchanged.
 */
package cn.calvera.love.event;

/**
 * 观众收到PK邀请的Event
 */
public class PkInvitationEvent {
    public long hostId;
    public String hostTxId;
    public int hostSex;
    public String hostAvatar;
    public String hostNickname;
    public String roomId;
    public String sequenceId;
    public int responseType;
    public long audienceId;
    public long invitationExpireTime;

    public long pkId;
    public String pkRoomId;
    public String pkSequenceId;

    /**
     * hostId, audienceId, invitationExpireTime and pkId are all longs, and the room and sequence
     * ids are neighbouring Strings. A misordered call therefore compiles and fills the wrong
     * fields.
     */
    public PkInvitationEvent(long hostId, String hostTxId, int hostSex, String hostAvatar, String hostNickname, String roomId, String sequenceId, int responseType, long audienceId, long invitationExpireTime, long pkId, String pkRoomId, String pkSequenceId) {
        this.hostId = hostId;
        this.hostTxId = hostTxId;
        this.hostSex = hostSex;
        this.hostAvatar = hostAvatar;
        this.hostNickname = hostNickname;
        this.roomId = roomId;
        this.sequenceId = sequenceId;
        this.responseType = responseType;
        this.audienceId = audienceId;
        this.invitationExpireTime = invitationExpireTime;
        this.pkId = pkId;
        this.pkRoomId = pkRoomId;
        this.pkSequenceId = pkSequenceId;
    }
}
