// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): a message as the chat UI shows it, over the IM message.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfo {
    private final TIMMessage timMessage;
    private final Object extra;
    private boolean self;

    /**
     * @param extra 文字消息的文字，其他消息为 null
     */
    private MessageInfo(TIMMessage timMessage, Object extra) {
        this.timMessage = timMessage;
        this.extra = extra;
    }

    /**
     * 由 IM 消息得到：第一个元素为文字时 extra 为其文字
     */
    public static MessageInfo fromTIMMessage(TIMMessage timMessage) {
        Object extra = null;
        if (timMessage.getElementCount() > 0) {
            TIMElem elem = timMessage.getElement(0);
            if (elem.getType() == TIMElemType.Text) {
                extra = ((TIMTextElem) elem).getText();
            }
        }
        return new MessageInfo(timMessage, extra);
    }

    /**
     * 自己输入的文字消息
     */
    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return buildSelfMessage(elem, text);
    }

    /**
     * 自己发的图片消息
     *
     * @param path 图片文件
     */
    public static MessageInfo buildImageMessage(String path) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        return buildSelfMessage(elem, null);
    }

    /**
     * 自己录的语音消息
     *
     * @param path     录音文件
     * @param duration 时长，秒
     */
    public static MessageInfo buildAudioMessage(String path, long duration) {
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        return buildSelfMessage(elem, null);
    }

    private static MessageInfo buildSelfMessage(TIMElem elem, Object extra) {
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(elem);
        MessageInfo info = new MessageInfo(timMessage, extra);
        info.setSelf(true);
        return info;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean isCustom() {
        return timMessage.getElementCount() > 0 && timMessage.getElement(0).getType() == TIMElemType.Custom;
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    public String getId() {
        return timMessage.getMsgId();
    }

    /**
     * 消息时间，秒
     */
    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
