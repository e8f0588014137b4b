/*
 * A liker's account id and avatar, listed under a zone post.
 */
package cn.calvera.love.data.account;

public class LikeMember {

    public long accountId;
    public String avatar;
}
