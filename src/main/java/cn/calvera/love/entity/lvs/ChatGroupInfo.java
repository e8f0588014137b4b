/*
 * Name, description and picture URL of a chat group.
 */
package cn.calvera.love.entity.lvs;

public class ChatGroupInfo {
    public String name;
    public String desc;
    public String picUrl;
}
