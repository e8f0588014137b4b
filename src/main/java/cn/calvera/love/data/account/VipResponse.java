/*
 * VIP state of an account: expiry date, remaining card counts by type, and vipRewardNum.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class VipResponse extends CommonResponse {

    public VIP data;

    public static class VIP {
        public Long accountId;
        public Long expireDate;
        public int leftFreeDatingCard; // 首页免费视频体验卡的数量
        public int type1Card; // 取消勿扰次数
        public int type2Card; // 邀请录制视频次数
        public int vipRewardNum;
    }
}
