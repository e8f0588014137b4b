/*
 * Holds two int values, firstRecharge and myRose, passed in that order.
 */
package cn.calvera.love.event;

/**
 * 需要红点
 */
public class RedPointRemindEvent {
    public int firstRecharge;
    public int myRose;

    public RedPointRemindEvent(int firstRecharge, int myRose) {
        this.firstRecharge = firstRecharge;
        this.myRose = myRose;
    }
}
