/*
 * Holds one task's progress and reward data and carries it as a Parcelable, so RedPacketSign can
 * keep it in a typed list. writeToParcel and the Parcel constructor use the same twelve-field
 * order, which differs from the order in which the fields are declared.
 */
package cn.calvera.love.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfoBean implements Parcelable {
    /**
     * finishCount : 2
     * accountId : 7300675
     * iosView :
     * expectCount : 0
     * createTime : 0
     * status : 0
     * updateTime : 0
     * finishTime :
     * reward : 0
     * desc :
     * logo :
     * androidView :
     * jump :
     * title : 打赏奖励
     * taskId : 51
     */

    public int finishCount;
    public long accountId;
    public String iosView;
    public int expectCount;
    public String androidView;
    public long taskId;
    public String title;
    public int finishStatus;
    public String finishTime;
    public String description;
    public String logo;
    public int reward;

    /**
     * Only finishStatus has a getter and setter; the other fields are read and written directly.
     */
    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    /**
     * Reads two longs, then finishCount, finishTime, finishStatus, title, description, reward,
     * logo, expectCount and the two view strings. A read that falls out of step with writeToParcel
     * makes each later field read the wrong bytes.
     */
    protected TaskInfoBean(Parcel in) {
        accountId = in.readLong();
        taskId = in.readLong();
        finishCount = in.readInt();
        finishTime = in.readString();
        finishStatus = in.readInt();
        title = in.readString();
        description = in.readString();
        reward = in.readInt();
        logo = in.readString();
        expectCount = in.readInt();
        iosView = in.readString();
        androidView = in.readString();
    }

    public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>() {
        @Override
        public TaskInfoBean createFromParcel(Parcel in) {
            return new TaskInfoBean(in);
        }

        @Override
        public TaskInfoBean[] newArray(int size) {
            return new TaskInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence, not the field declaration order, defines the parcel layout: accountId and
        // then taskId come first, and androidView comes last.
        dest.writeLong(accountId);
        dest.writeLong(taskId);
        dest.writeInt(finishCount);
        dest.writeString(finishTime);
        dest.writeInt(finishStatus);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(reward);
        dest.writeString(logo);
        dest.writeInt(expectCount);
        dest.writeString(iosView);
        dest.writeString(androidView);
    }
}
