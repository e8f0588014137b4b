// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): which conversation a chat layout shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

public class ChatInfo {
    private String chatName;
    private String id;
    private TIMConversationType type = TIMConversationType.C2C;
    /**
     * 会话是否置顶：这里只有一个会话，不影响显示
     */
    private boolean topChat;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /**
     * 对方 IM 用户 ID，群聊时为群组 ID
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    /**
     * Only stored: this stub has no isTopChat getter, unlike TUIKit's ChatInfo.
     */
    public void setTopChat(boolean topChat) {
        this.topChat = topChat;
    }
}
