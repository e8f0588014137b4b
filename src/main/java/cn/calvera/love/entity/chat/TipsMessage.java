package cn.calvera.love.entity.chat;

/**
 * 加粗红色消息
 */
public class TipsMessage {
    // 消息类型
    public String type;
    // 消息文本
    public String message;
}
