/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): a pushed message.
 */
package com.xiaomi.mipush.sdk;

/**
 * Only four of the Xiaomi message's fields, never filled here, so getters give null or false.
 */
public class MiPushMessage {
    private String content;
    private String topic;
    private String alias;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * @return whether the message was shown as a notification
     */
    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias + ", notified=" + notified + "}";
    }
}
