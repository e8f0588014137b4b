package cn.calvera.love.entity.chat;

/**
 * 自定义消息格式
 */
public class CustomIMMessage {
    // 选择的操作
    public String operation;
    // 消息
    public String message;
    // 发送人信息
    public IMSenderInfo senderInfo;
}
