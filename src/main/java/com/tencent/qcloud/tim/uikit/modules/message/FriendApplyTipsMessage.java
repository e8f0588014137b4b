package com.tencent.qcloud.tim.uikit.modules.message;

/**
 * 系统消息的Message类，在TIMUIKit中使用。
 */
public class FriendApplyTipsMessage {

    // 系统消息类型
    public String type;

    // 发送者标识
    public String fromID;
}
