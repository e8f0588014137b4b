/*
 * Adds one text content field to the base room message fields.
 */
package cn.calvera.love.entity.lvs;

/**
 * 聊天消息
 */
public class ZhiBoTxtMsg extends ZhiBoBaseMsg {
    /**
     * 消息内容
     */
    public String content;


    public ZhiBoTxtMsg() {
    }
}
