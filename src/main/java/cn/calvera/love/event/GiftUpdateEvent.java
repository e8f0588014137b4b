/*
 * Carries an account id and a notify type, both kept as Strings, set at construction.
 */
package cn.calvera.love.event;

public class GiftUpdateEvent {
    public String accountId;
    public String notifyType;

    public GiftUpdateEvent(String accountId, String notifyType) {
        this.accountId = accountId;
        this.notifyType = notifyType;
    }
}
