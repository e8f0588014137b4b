/*
 * Holds the linked third-party account identity from the balance response, that is its ids, image
 * URL and names, and carries it as a Parcelable inside RedPacketBalance.
 */
package cn.calvera.love.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceInfo implements Parcelable {
    /**
     * unionid : 11234uiiiiii
     * openid : openid3232reqwd
     * profile_image_url :
     * uid :
     * screen_name :
     * name :
     */

    public String unionid;
    public String openid;
    public String profile_image_url;
    public String uid;
    public String screen_name;
    public String name;

    /**
     * This is the only constructor and it takes a Parcel; the class declares no no-argument
     * constructor.
     */
    protected BalanceInfo(Parcel in) {
        unionid = in.readString();
        openid = in.readString();
        profile_image_url = in.readString();
        uid = in.readString();
        screen_name = in.readString();
        name = in.readString();
    }

    public static final Creator<BalanceInfo> CREATOR = new Creator<BalanceInfo>() {
        @Override
        public BalanceInfo createFromParcel(Parcel in) {
            return new BalanceInfo(in);
        }

        @Override
        public BalanceInfo[] newArray(int size) {
            return new BalanceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings in declaration order. The Parcel constructor reads them back in the
        // same order, so both sides must change together or every later field reads the wrong
        // string.
        dest.writeString(unionid);
        dest.writeString(openid);
        dest.writeString(profile_image_url);
        dest.writeString(uid);
        dest.writeString(screen_name);
        dest.writeString(name);
    }
}
