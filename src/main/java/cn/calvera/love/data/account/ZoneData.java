/*
 * One zone post with author profile, text, images or a video with vframe, counters, a like flag,
 * topic, and preview lists of likers and comments.
 */
package cn.calvera.love.data.account;

import java.io.Serializable;
import java.util.List;

public class ZoneData implements Serializable {

    public long id;
    public long accountId; // 用户Id
    public String txUserId;
    public String nickname;
    public String avatar;
    public int sex;
    public int age; //年龄
    public String content;
    public long createTime;
    public String position;
    public int complaintStatus; //被举报状态 1=被举报 0=无
    public List<String> images;
    public String video;
    public String vframe;
    public int likeNum;
    public int visitNum;
    public int commentNum;
    public boolean like;
    public List<LikeMember> likeMembers; // 点赞用户的头像
    public List<CommentData> comments;

    public int likeZoneStatus;
    public int commentStatus;
    public int topicId;
    public String topicTitle;
}
