/*
 * Wraps one PushMessage, set at construction and read back through getPushMessage.
 */
package cn.calvera.love.event;

import cn.calvera.love.data.PushMessage;

public class AddFriendEvent {
    PushMessage pushMessage;
    public AddFriendEvent(PushMessage pushMessage){
        this.pushMessage=pushMessage;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
