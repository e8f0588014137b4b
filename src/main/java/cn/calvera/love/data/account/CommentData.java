/*
 * One comment on a zone post, with its author's profile details and, for replies, the parent
 * commenter's id and nickname.
 */
package cn.calvera.love.data.account;

public class CommentData {

    public long id;
    public long zoneId;
    public long accountId; // 评论者
    public long parentAccountId; // 父评论者
    public String avatar;
    public String nickname;
    public int sex;
    public int age; //年龄
    public int complaintStatus; //被举报状态 1=被举报 0=无
    public String content;
    public long createTime;
    public String parentNickname;
}
