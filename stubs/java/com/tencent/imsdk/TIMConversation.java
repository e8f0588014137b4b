// Stand-in for the Tencent IM service (com.tencent.imsdk): a conversation that keeps every message sent in it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /**
     * 对方 ID，群聊时为群组 ID
     */
    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Keeps the message in this conversation, then, on the main thread, answers the callback. As
     * with the service, the sender's own message listeners are not handed it (they get only the
     * messages of others), so the sender shows it from the callback.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        // Nothing is sent over a network here: the message is kept in this conversation and
        // reported to the backend, and the callback always gets onSuccess, unlike the service,
        // which answers with an error when sending fails.
        TIMManager.post(() -> {
            msg.onSent(this);
            messages.add(msg);
            TIMManager.getInstance().reportSent(this, msg);
            if (callBack != null) {
                callBack.onSuccess(msg);
            }
        });
    }

    /**
     * Keeps a message another user (or the server) sent here and hands it to the message listeners.
     */
    void receive(TIMMessage msg) {
        msg.onReceived(this);
        messages.add(msg);
        TIMManager.getInstance().onNewMessage(msg);
    }

    /**
     * Takes out a message revoked, or deleted for this user, at the server, and tells the chats
     * showing this conversation.
     */
    void remove(String msgId) {
        for (TIMMessage msg : messages) {
            if (msg.getMsgId().equals(msgId)) {
                messages.remove(msg);
                TIMManager.getInstance().onRefresh(this);
                return;
            }
        }
    }

    /**
     * Answers, on the main thread, with up to count messages sent before lastMsg (all when lastMsg
     * is null), oldest first.
     */
    public void getMessage(final int count, final TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMManager.post(() -> {
            int end = lastMsg == null ? messages.size() : Math.max(messages.indexOf(lastMsg), 0);
            int start = Math.max(end - count, 0);
            callBack.onSuccess(new ArrayList<>(messages.subList(start, end)));
        });
    }

    /**
     * Takes a sent message out of this conversation, on the main thread; the other chats holding it
     * lose it once the app's server withdraws it (im/withdraw).
     */
    public void revokeMessage(final TIMMessage msg, final TIMCallBack callBack) {
        TIMManager.post(() -> {
            if (messages.remove(msg)) {
                callBack.onSuccess();
            } else {
                callBack.onError(-1, "message not found");
            }
        });
    }
}
