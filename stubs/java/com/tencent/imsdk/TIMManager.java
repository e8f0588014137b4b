// Stand-in for the Tencent IM service (com.tencent.imsdk): keeps the conversations and hands sent messages to the listeners.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private TIMUserConfig userConfig;

    public static TIMManager getInstance() {
        return instance;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * The same conversation object for the same type and peer, so its messages stay together.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    /**
     * Hands a sent message to the listeners in the order they were added, until one returns true.
     */
    void onNewMessage(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }

    /**
     * Calls complete later on the main thread, as the service's answers do.
     */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
