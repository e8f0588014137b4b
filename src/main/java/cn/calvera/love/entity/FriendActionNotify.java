/*
 * Carries a notice that a friend came online or joined a host, and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel writes the seven fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package cn.calvera.love.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendActionNotify implements Parcelable {

    /**
     * These are the values for actionType, but the constructor does not check that the given type
     * is one of them.
     */
    public static final int FRIEND_ONLINE_ACTION = 1;
    public static final int FRIEND_JOIN_ANCHOR = 2;

    public long accountId;
    public String txUserId;
    public String avatar;
    public String nickname;
    public int actionType;//1 好友上线，2 好友上主播
    public String hostRoomId;
    public int roomType;

    public FriendActionNotify(long accountId, String txUserId, String avatar, String nickname, int actionType, String hostRoomId, int roomType) {
        this.accountId = accountId;
        this.txUserId = txUserId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.actionType = actionType;
        this.hostRoomId = hostRoomId;
        this.roomType = roomType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later read onto the wrong field.
     */
    protected FriendActionNotify(Parcel in) {
        accountId = in.readLong();
        txUserId = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        actionType = in.readInt();
        hostRoomId = in.readString();
        roomType = in.readInt();
    }

    public static final Creator<FriendActionNotify> CREATOR = new Creator<FriendActionNotify>() {
        @Override
        public FriendActionNotify createFromParcel(Parcel in) {
            return new FriendActionNotify(in);
        }

        @Override
        public FriendActionNotify[] newArray(int size) {
            return new FriendActionNotify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: a long, three strings, an int, a string, then an int.
        dest.writeLong(accountId);
        dest.writeString(txUserId);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(actionType);
        dest.writeString(hostRoomId);
        dest.writeInt(roomType);
    }
}
