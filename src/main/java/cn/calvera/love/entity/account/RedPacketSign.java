/*
 * Holds the sign-in state, meaning the day and whether it is done, along with a task list, and
 * carries them as a Parcelable.
 */
package cn.calvera.love.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RedPacketSign implements Parcelable {
    /**
     * day : 1
     * already : true
     */

    public int day;
    public boolean already;
    public List<TaskInfoBean> task;
    protected RedPacketSign(Parcel in) {
        // Reads the task list first, then the flag and the day, matching writeToParcel; the list
        // elements are rebuilt through TaskInfoBean.CREATOR.
        task = in.createTypedArrayList(TaskInfoBean.CREATOR);
        already = in.readByte() != 0;
        day = in.readInt();

    }

    public static final Creator<RedPacketSign> CREATOR = new Creator<RedPacketSign>() {
        @Override
        public RedPacketSign createFromParcel(Parcel in) {
            return new RedPacketSign(in);
        }

        @Override
        public RedPacketSign[] newArray(int size) {
            return new RedPacketSign[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(task);
        // The boolean is written as a byte, 1 or 0, and reads back as true for any nonzero byte.
        dest.writeByte((byte) (already ? 1 : 0));
        dest.writeInt(day);
    }
}
