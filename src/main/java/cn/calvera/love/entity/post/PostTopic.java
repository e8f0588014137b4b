/*
 * Topic entity that Android can flatten into a Parcel and rebuild from one through CREATOR.
 * writeToParcel and the protected Parcel constructor share one fixed field order: id, title,
 * useNum, cover. description is not part of that layout, so it comes back null after a round trip.
 */
package cn.calvera.love.entity.post;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题，子分区概念
 */

public class PostTopic implements Parcelable {
    public static final int DE_SELECT_TOPIC_ID = -1;
    public long id;
    public String title;
    public int useNum;
    public String cover;
    public String description;

    public PostTopic() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other shifts
     * every later read onto the wrong value.
     */
    protected PostTopic(Parcel in) {
        id = in.readLong();
        title = in.readString();
        useNum = in.readInt();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(useNum);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        // 0 because none of the flattened fields is a file descriptor.
        return 0;
    }

    public static final Creator<PostTopic> CREATOR = new Creator<PostTopic>() {
        @Override
        public PostTopic createFromParcel(Parcel in) {
            return new PostTopic(in);
        }

        @Override
        public PostTopic[] newArray(int size) {
            return new PostTopic[size];
        }
    };
}
