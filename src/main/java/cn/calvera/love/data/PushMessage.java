/*
 * Carries a push notification's fields (message type, account, room, reply, host and guest
 * details, source and target ids) and flattens them into an Android Parcel so it can pass between
 * components. The constructor reads fields in exactly the order writeToParcel writes them, and
 * CREATOR is what Android uses to rebuild the object from that Parcel.
 */
package cn.calvera.love.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {

    /**
     * Reads must match writeToParcel field by field; adding or moving a field on one side only
     * shifts every later value.
     */
    protected PushMessage(Parcel in) {
        messageType = in.readString();
        accountId = in.readLong();
        txAudienceId = in.readString();
        roomId = in.readString();
        byte tmpAccepted = in.readByte();
        // The nullable Boolean travels as one byte: 0 means null, 1 true, 2 false; for example a
        // stored 2 reads back as false because it is neither 0 nor 1.
        accepted = tmpAccepted == 0 ? null : tmpAccepted == 1;
        rejectReason = in.readString();
        hostSex = in.readInt();
        hostNickname = in.readString();
        hostGroupNo = in.readString();
        hostAvatar = in.readString();
        roomSeqId = in.readString();
        applyNum = in.readInt();
        hostAge = in.readInt();
        hostProvince = in.readString();
        guestAge = in.readInt();
        guestNickName = in.readString();
        guestAvatar = in.readString();
        guestProvince = in.readString();
        roomType = in.readInt();
        txSourceId = in.readString();
        txTargetId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageType);
        dest.writeLong(accountId);
        dest.writeString(txAudienceId);
        dest.writeString(roomId);
        dest.writeByte((byte) (accepted == null ? 0 : accepted ? 1 : 2));
        dest.writeString(rejectReason);
        dest.writeInt(hostSex);
        dest.writeString(hostNickname);
        dest.writeString(hostGroupNo);
        dest.writeString(hostAvatar);
        dest.writeString(roomSeqId);
        dest.writeInt(applyNum);
        dest.writeInt(hostAge);
        dest.writeString(hostProvince);
        dest.writeInt(guestAge);
        dest.writeString(guestNickName);
        dest.writeString(guestAvatar);
        dest.writeString(guestProvince);
        dest.writeInt(roomType);
        dest.writeString(txSourceId);
        dest.writeString(txTargetId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public String messageType;
    public long accountId;
    public String txAudienceId;
    public String roomId;

    // 答复
    public Boolean accepted;
    public String rejectReason;

    // 主持人信息
    public int hostSex;
    public String hostNickname;
    public String hostGroupNo;
    public String hostAvatar;
    public String roomSeqId;
    public int applyNum;
    public int hostAge;
    public String hostProvince;

    // 匹配房间
    public int guestAge;
    public String guestNickName;
    public String guestAvatar;
    public String guestProvince;
    public int roomType;

    public String txSourceId;
    public String txTargetId;
}
