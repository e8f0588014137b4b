/*
 * Pairs an account id with its new head-wear value, both set once by the constructor.
 */
package cn.calvera.love.event;

public class HeadWearChangedEvent {
    public long accountId;
    public String headWear;

    public HeadWearChangedEvent(long accountId, String headWear) {
        this.accountId = accountId;
        this.headWear = headWear;
    }
}
