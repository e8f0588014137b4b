/*
 * Holds a user's picture record, with getters and setters for the owner id, URL, picture type and
 * upload status. It is a Parcelable, so writeToParcel and the Parcel constructor must keep the
 * same field order: long, string, int, string.
 */
package cn.calvera.love.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountPic implements Parcelable {

    /**
     * These are the status values shown in the sample record below; the setter accepts any string,
     * not only these.
     */
    static final public String SUCCESS = "SUCCESS";
    static final public String FAIL = "FAIL";
    static final public String PROCESSING = "PROCESSING";
    static final public String NON = "NON";

    //{"accountId" : ${accountId}, "status" : "SUCCESS(上传成功)/FAIL(上传失败)/PROCESSING(审核中)/NON(未上传)", "type":"0(静态)/1(动态)", "url" : "xxxxxxx.xxxx"}"

    long accountId;
    String url;
    int type;
    String status;

    public AccountPic(long accountId, String url, int type, String status) {
        this.accountId = accountId;
        this.url = url;
        this.type = type;
        this.status = status;
    }

    public AccountPic(){

    }

    /**
     * Reached through CREATOR. Each read matches a write in writeToParcel, so a new field has to
     * be added at the same position in both.
     */
    protected AccountPic(Parcel in) {
        accountId = in.readLong();
        url = in.readString();
        type = in.readInt();
        status = in.readString();
    }

    public static final Creator<AccountPic> CREATOR = new Creator<AccountPic>() {
        @Override
        public AccountPic createFromParcel(Parcel in) {
            return new AccountPic(in);
        }

        @Override
        public AccountPic[] newArray(int size) {
            return new AccountPic[size];
        }
    };

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order, which the Parcel constructor mirrors.
        dest.writeLong(this.accountId);
        dest.writeString(this.url);
        dest.writeInt(this.type);
        dest.writeString(this.status);
    }
}
