/*
 * Holds a user's balance record with a nested BalanceInfo and passes the whole record as a
 * Parcelable.
 */
package cn.calvera.love.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketBalance implements Parcelable {

    /**
     * accountId : 7300675
     * balance : 0
     * account : {"unionid":"11234uiiiiii","openid":"openid3232reqwd","profile_image_url":"","uid":"","screen_name":"","name":""}
     * platform : 104
     */

    public long accountId;
    public int balance;
    public BalanceInfo info;
    public String account;
    public String platform;

    /**
     * Reads accountId, balance, account, platform and then info, the same order writeToParcel
     * uses. info comes last and is read with BalanceInfo's class loader so the nested object can
     * be rebuilt.
     */
    protected RedPacketBalance(Parcel in) {
        accountId = in.readLong();
        balance = in.readInt();
        account = in.readString();
        platform = in.readString();
        info = in.readParcelable(BalanceInfo.class.getClassLoader());
    }

    public static final Creator<RedPacketBalance> CREATOR = new Creator<RedPacketBalance>() {
        @Override
        public RedPacketBalance createFromParcel(Parcel in) {
            return new RedPacketBalance(in);
        }

        @Override
        public RedPacketBalance[] newArray(int size) {
            return new RedPacketBalance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(accountId);
        dest.writeInt(balance);
        dest.writeString(account);
        dest.writeString(platform);
        // Writes the nested BalanceInfo through its own writeToParcel after the four plain fields;
        // the constructor expects it in this last position.
        dest.writeParcelable(info,flags);
    }
}
