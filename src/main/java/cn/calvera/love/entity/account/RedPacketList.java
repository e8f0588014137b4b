package cn.calvera.love.entity.account;

public class RedPacketList {
    /**
     * androidParam : {"url":""}
     * finishCount : 0
     * accountId : 7300675
     * iosView :
     * expectCount : 0
     * createTime : 0
     * status : 0
     * updateTime : 0
     * finishTime :
     * reward : 0
     * desc :
     * logo :
     * androidView :
     * jump :
     * title : 打赏奖励
     * taskId : 51
     */

    public AndroidParam androidParam;
    public int finishCount;
    public long accountId;
    public String iosView;
    public int expectCount;
    public String androidView;
    public String title;
    public long taskId;
    public int finishStatus;
    public String finishTime;
    public String description;
    public String logo;
    public int reward;

    /**
     * Inner class, not static, so it needs an enclosing instance; reflection mappers may not build
     * it without one.
     */
    public class AndroidParam {
        public String url;
    }
}
