// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the chat screen's body: title, notice bars, messages and input.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.NoticeAddFriendLayout;
import com.tencent.qcloud.tim.uikit.component.NoticeLvsLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class ChatLayout extends LinearLayout {
    /**
     * A plain TextView, where TUIKit's getTitleBar returns a TitleBarLayout with its own buttons.
     */
    private TextView titleBar;
    private NoticeLvsLayout noticeLvsLayout;
    private NoticeAddFriendLayout noticeAddFriendLayout;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private ChatManagerKit chatManager;

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.tuikit_chat_layout, this);
        titleBar = findViewById(R.id.tuikit_chat_title_bar);
        noticeLvsLayout = findViewById(R.id.tuikit_notice_lvs_layout);
        noticeAddFriendLayout = findViewById(R.id.tuikit_notice_add_friend_layout);
        messageLayout = findViewById(R.id.tuikit_chat_message_layout);
        inputLayout = findViewById(R.id.tuikit_chat_input_layout);
        // One manager for every conversation type, made once here; TUIKit's ChatLayout picks a
        // single-chat or group-chat manager in setChatInfo.
        chatManager = new ChatManagerKit(messageLayout);
    }

    /**
     * 默认设置：输入栏发出的消息经 IM 发到当前会话，消息列表可撤回自己的消息
     */
    public void initDefault() {
        messageLayout.setChatManager(chatManager);
        inputLayout.setMessageHandler(chatManager::sendMessage);
    }

    /**
     * 自己的 IM 用户 ID
     */
    public void setTxUserId(String txUserId) {
        chatManager.setSelfId(txUserId);
    }

    /**
     * 显示该会话并读取其消息
     */
    public void setChatInfo(ChatInfo chatInfo) {
        titleBar.setText(chatInfo.getChatName());
        chatManager.setChatInfo(chatInfo);
        chatManager.loadMessages();
    }

    public void loadMessages() {
        chatManager.loadMessages();
    }

    /**
     * 退出聊天：收起键盘，不再接收新消息
     */
    public void exitChat() {
        inputLayout.hideSoftInput();
        chatManager.destroy();
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public TextView getTitleBar() {
        return titleBar;
    }

    public ChatManagerKit getChatManager() {
        return chatManager;
    }

    public NoticeLvsLayout getNoticeLvsLayout() {
        return noticeLvsLayout;
    }

    public NoticeAddFriendLayout getNoticeAddFriendLayout() {
        return noticeAddFriendLayout;
    }
}
