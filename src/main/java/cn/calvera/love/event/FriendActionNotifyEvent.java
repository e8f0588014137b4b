/*
 * Wraps a single FriendActionNotify object in a public field, assigned by the only constructor.
 */
package cn.calvera.love.event;

import cn.calvera.love.entity.FriendActionNotify;

/**
 * 用户端收到双方成为好友后推送的EventBus
 */

public class FriendActionNotifyEvent {
    public FriendActionNotify friendActionNotify;

    public FriendActionNotifyEvent(FriendActionNotify friendActionNotify) {
        this.friendActionNotify = friendActionNotify;
    }
}
