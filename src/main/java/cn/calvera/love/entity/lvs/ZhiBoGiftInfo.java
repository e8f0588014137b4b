package cn.calvera.love.entity.lvs;

/**
 * 送礼聊天记录信息
 */
public class ZhiBoGiftInfo extends ZhiBoBaseMsg {
    // 消息内容
    public String message;
    // 赠送者 用户ID
    public String senderTxId;
    // 接收者 用户ID
    public String receiverTxId;
    // 接收者 昵称
    public String receiverName;
    // 礼物 ID
    public String type;
    // 赠送礼物的数量
    public int num;

    public ZhiBoGiftInfo() {
    }
}
