/*
 * Holds one unread count passed in at construction; negative values are not rejected.
 */
package cn.calvera.love.event;

public class NotifyUnreadNumEvent {
    public int unReadNum;

    public NotifyUnreadNumEvent(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
