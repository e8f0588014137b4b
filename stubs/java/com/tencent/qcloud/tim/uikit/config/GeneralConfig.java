// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): general chat UI settings.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private boolean showRead;

    /**
     * 是否在自己发出的单聊消息下显示已读/未读
     */
    public boolean isShowRead() {
        return showRead;
    }

    public void setShowRead(boolean showRead) {
        this.showRead = showRead;
    }
}
