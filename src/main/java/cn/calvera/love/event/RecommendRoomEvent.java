/*
 * Parcelable holder for a recommended room: its id, type and sequence id, then avatar, nickname,
 * sex, age and province for both the host and an anchor. The public constructor fills all thirteen
 * fields directly. writeToParcel and the protected Parcel constructor move the same fields through
 * a Parcel, and CREATOR lets Android rebuild single instances and arrays from it.
 */
package cn.calvera.love.event;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendRoomEvent implements Parcelable {
    public String roomId;
    public int roomType;
    public String roomSeqId;

    public String hostAvatar; // 房主头像
    public String hostNickname; // 房主昵称
    public int hostSex; // 房主性别
    public int hostAge; // 房主年龄
    public String hostProvince; // 房主省份

    public String anchorAvatar; // 推荐房间麦下人头像
    public String anchorNickname; // 推荐房间麦下人昵称
    public int anchorAge; // 推荐房间麦下人年龄
    public String anchorProvince; // 推荐房间麦下人省份
    public int anchorSex; // 推荐房间麦下人性别

    /**
     * Parameter order matches the parcel order. The host block runs sex, age, province and the
     * anchor block runs age, province, sex, so the int age and sex arguments of the two blocks are
     * easy to swap.
     */
    public RecommendRoomEvent(String roomId, int roomType, String roomSeqId, String hostAvatar, String hostNickname, int hostSex, int hostAge, String hostProvince, String anchorAvatar, String anchorNickname, int anchorAge, String anchorProvince, int anchorSex) {
        this.roomId = roomId;
        this.roomType = roomType;
        this.roomSeqId = roomSeqId;
        this.hostAvatar = hostAvatar;
        this.hostNickname = hostNickname;
        this.hostSex = hostSex;
        this.hostAge = hostAge;
        this.hostProvince = hostProvince;
        this.anchorAvatar = anchorAvatar;
        this.anchorNickname = anchorNickname;
        this.anchorAge = anchorAge;
        this.anchorProvince = anchorProvince;
        this.anchorSex = anchorSex;
    }

    /**
     * Reads roomId, roomType, roomSeqId, then the host block ending with province, then the anchor
     * block with province before sex. That is exactly the order writeToParcel writes.
     */
    protected RecommendRoomEvent(Parcel in) {
        roomId = in.readString();
        roomType = in.readInt();
        roomSeqId = in.readString();
        hostAvatar = in.readString();
        hostNickname = in.readString();
        hostSex = in.readInt();
        hostAge = in.readInt();
        hostProvince = in.readString();
        anchorAvatar = in.readString();
        anchorNickname = in.readString();
        anchorAge = in.readInt();
        anchorProvince = in.readString();
        anchorSex = in.readInt();
    }

    /**
     * A field added here must be written at the same position the Parcel constructor reads it.
     * Otherwise every later read picks up the wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeInt(roomType);
        dest.writeString(roomSeqId);
        dest.writeString(hostAvatar);
        dest.writeString(hostNickname);
        dest.writeInt(hostSex);
        dest.writeInt(hostAge);
        dest.writeString(hostProvince);
        dest.writeString(anchorAvatar);
        dest.writeString(anchorNickname);
        dest.writeInt(anchorAge);
        dest.writeString(anchorProvince);
        dest.writeInt(anchorSex);
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Static field required by Parcelable. newArray only allocates, leaving each slot null.
     */
    public static final Creator<RecommendRoomEvent> CREATOR = new Creator<RecommendRoomEvent>() {
        @Override
        public RecommendRoomEvent createFromParcel(Parcel in) {
            return new RecommendRoomEvent(in);
        }

        @Override
        public RecommendRoomEvent[] newArray(int size) {
            return new RecommendRoomEvent[size];
        }
    };
}
