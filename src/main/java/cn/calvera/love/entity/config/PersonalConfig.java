package cn.calvera.love.entity.config;

public class PersonalConfig {
    //操作用户id
    public long accountId;
    //用户txUserId
    public String txUserId;
    //系统推送 1打开 0关闭
    public int systemPush;
    //IM推送 1打开 0关闭
    public int imPush;
    //圈子推送 1打开 0关闭
    public int socialPush;
    //群聊推送 1打开 0关闭
    public int groupPush;
    //站内推送 1打开 0关闭
    public int innerPush;
    //消息详情推送 1打开 0关闭
    public int msgDetail;

    /**
     * Host fees start at -1 so an unset fee differs from 0; push switches use 1 for on and 0 for
     * off.
     */
    public int publicVideoHostFee = -1;
    public int exclusiveVideoHostFee = -1;
    public int sevenVideoHostFee = -1;
    public int publicAudioHostFee = -1;
    public int exclusiveAudioHostFee = -1;
    public int twoPublicVideoHostFee = -1;
    public int twoExclusiveVideoHostFee = -1;

    public PersonalConfig() {
    }
}
