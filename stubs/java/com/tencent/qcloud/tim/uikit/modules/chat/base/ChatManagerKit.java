// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): loads, sends, receives and revokes the messages of the shown conversation through the IM service, and reloads them when the service refreshes it.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One concrete class for all conversation types, where TUIKit's ChatManagerKit is abstract with
 * separate single-chat and group-chat subclasses.
 */
public class ChatManagerKit implements TIMMessageListener, TIMRefreshListener {
    private static final String TAG = "ChatManagerKit";

    private final MessageLayout messageLayout;
    private final List<MessageInfo> messages = new ArrayList<>();
    private TIMConversation conversation;
    private String selfId;
    private boolean listening;
    private OnRevokeListener onRevokeListener;

    public ChatManagerKit(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    /**
     * 自己的 IM 用户 ID：发出的消息以它为发送者，发送者为它（或未设置）的消息显示为自己的
     */
    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    /**
     * 切换到该会话，开始接收它的新消息
     */
    public void setChatInfo(ChatInfo chatInfo) {
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        messages.clear();
        messageLayout.setMessages(messages);
        if (!listening) {
            TIMManager.getInstance().addMessageListener(this);
            listening = true;
        }
    }

    /**
     * 重新读取会话的全部消息
     */
    public void loadMessages() {
        if (conversation == null) {
            return;
        }
        final TIMConversation loading = conversation;
        // Reads the whole history in one call, where TUIKit's ChatManagerKit loads it a page at a
        // time.
        loading.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "load messages failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (loading != conversation) {
                    return;
                }
                messages.clear();
                for (TIMMessage timMessage : timMessages) {
                    messages.add(toMessageInfo(timMessage));
                }
                messageLayout.setMessages(messages);
            }
        });
    }

    /**
     * 发送到当前会话：先显示在列表里，发送失败时再去掉
     */
    public void sendMessage(final MessageInfo info) {
        if (conversation == null) {
            return;
        }
        info.getTIMMessage().setSender(selfId);
        messages.add(info);
        messageLayout.setMessages(messages);
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "send message failed: " + code + " " + desc);
                messages.remove(info);
                messageLayout.setMessages(messages);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                messageLayout.setMessages(messages);
            }
        });
    }

    /**
     * 撤回消息：撤回成功后从列表去掉，并通知 OnRevokeListener
     */
    public void revokeMessage(final MessageInfo info) {
        if (conversation == null) {
            return;
        }
        conversation.revokeMessage(info.getTIMMessage(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "revoke message failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                messages.remove(info);
                messageLayout.setMessages(messages);
                if (onRevokeListener != null) {
                    onRevokeListener.onRevoke(info.getId());
                }
            }
        });
    }

    /**
     * 当前会话的新消息加入列表；已在列表中的（自己刚发出的）不重复加入
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        boolean changed = false;
        for (TIMMessage timMessage : msgs) {
            if (timMessage.getConversation() != conversation || indexOf(timMessage) >= 0) {
                continue;
            }
            messages.add(toMessageInfo(timMessage));
            changed = true;
        }
        if (changed) {
            messageLayout.setMessages(messages);
        }
        return false;
    }

    /**
     * 当前会话的消息有变（被撤回或在服务端删除）时重新读取
     */
    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        if (conversations.contains(conversation)) {
            loadMessages();
        }
    }

    /**
     * 退出聊天：不再接收新消息
     */
    public void destroy() {
        TIMManager.getInstance().removeMessageListener(this);
        listening = false;
    }

    public void setOnRevokeListener(OnRevokeListener onRevokeListener) {
        this.onRevokeListener = onRevokeListener;
    }

    private int indexOf(TIMMessage timMessage) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getTIMMessage() == timMessage) {
                return i;
            }
        }
        return -1;
    }

    private MessageInfo toMessageInfo(TIMMessage timMessage) {
        MessageInfo info = MessageInfo.fromTIMMessage(timMessage);
        String sender = timMessage.getSender();
        info.setSelf(sender == null || sender.equals(selfId));
        return info;
    }

    public interface OnRevokeListener {
        void onRevoke(String msgId);
    }
}
