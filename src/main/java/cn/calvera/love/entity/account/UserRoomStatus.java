package cn.calvera.love.entity.account;

import cn.calvera.love.entity.lvs.RoomHostInfo;

/**
 * 主播用户信息
 */
public class UserRoomStatus extends RoomHostInfo {
    /**
     * ·{"accountId": ${accountId}, "nickname": "yourNickName", "avatar": "https://xxxx.xxxx.xx",
     * "vip": ${vip}, "honor": ${honor}, "expert": ${expert}, "lvsOther": ${lvsOther}, "friend":
     * ${friend}, "onlineStatus": ${onlineStatus}, "recommend": ${recommend}, "lvsHost":
     * ${lvsHost}, "watchStatus": ${watchStatus}, "sex": ${sex}, "mobileVerifyStatus": ${mobileVerifyStatus},
     * "realnameVerifyStatus": ${realnameVerifyStatus}, "frontCover": "https://xxxx.xxxx.xx", "groupId":
     * ${groupId}, "txUserId": "${txUserId}", "rtcUid": ${rtcUid}}
     */

    //accountId int64	用户id
    //avatar string	头像
    //nickname string	昵称
    //sex int	性别 1 男 2 女
    //age int	年龄
    //height int	身高
    //honor int	1表示有荣耀认证，0反之
    //vip int	1表示普通VIP，2表示红人VIP, 3表示至尊VIP, 0反之
    //expert int	1表示有大专家认证，0反之
    //mobileVerifyStatus int 1表示有手机认证，0反之

    public String status;   //房间状态
}
