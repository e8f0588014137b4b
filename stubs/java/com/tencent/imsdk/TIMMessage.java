// Stand-in for the Tencent IM service (com.tencent.imsdk): a message, kept by its conversation once sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    private final List<TIMElem> elements = new ArrayList<>();
    /** Made here when sent; a message read from the server keeps the id it has there. */
    String msgId = "msg-" + SEQ.incrementAndGet();
    private String sender;
    long timestamp = System.currentTimeMillis() / 1000;
    private TIMConversation conversation;

    /**
     * @return 0 on success, 1 for a null element
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /**
     * The sender's IM user id: the one set before sending, null when none was set.
     */
    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * The conversation the message was sent in; null before it is sent.
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Unix time in seconds at which the message was sent (before that, when it was made).
     */
    public long timestamp() {
        return timestamp;
    }

    /**
     * No other user reads messages in this stand-in, so no read receipt ever arrives.
     */
    public boolean isPeerReaded() {
        return false;
    }

    void onSent(TIMConversation conversation) {
        this.conversation = conversation;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    /** Files a message sent elsewhere in the conversation, keeping the time it was sent. */
    void onReceived(TIMConversation conversation) {
        this.conversation = conversation;
    }
}
