/*
 * Plain holder pairing a system message type with its text.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

/**
 * 系统消息的Message类，在TIMUIKit中使用。
 */
public class SensitiveTipsMessage {

    // 系统消息类型
    public String type;

    public String message;
}
