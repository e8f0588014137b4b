/*
 * Groups the reward page data from one response: the balance record, the daily sign-in state and
 * the task list, matching the sample JSON below.
 */
package cn.calvera.love.entity.account;

import java.util.List;

public class RedPacketData {

    /**
     * balance : {"accountId":7300675,"balance":0,"account":{"unionid":"11234uiiiiii","openid":"openid3232reqwd","profile_image_url":"","uid":"","screen_name":"","name":""},"platform":"104"}
     * task : [{"accountId":7300675,"finishCount":0,"expectCount":0,"createTime":0,"status":0,"updateTime":0,"finishTime":0,"reward":0,"desc":"测试任务","logo":"","jump":"","title":"测试task"},{"accountId":7300675,"finishCount":36,"expectCount":1,"createTime":1553590800000,"status":1,"updateTime":1553592803000,"finishTime":1553592802000,"reward":5,"desc":"参与心悦","logo":"","jump":"","title":"登陆心悦且停留1分钟即可获得5元任务奖励"}]
     * sign : {"day":1,"already":true}
     */

    public RedPacketBalance balance;
    public RedPacketSign sign;
    /**
     * Tasks here are RedPacketList items, not the TaskInfoBean type that RedPacketSign uses for
     * its own list.
     */
    public List<RedPacketList> task;
}
