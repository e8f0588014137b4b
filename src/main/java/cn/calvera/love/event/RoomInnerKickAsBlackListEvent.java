/*
 * Carries only the account id the action applies to.
 */
package cn.calvera.love.event;

public class RoomInnerKickAsBlackListEvent {
    public long accountId;

    public RoomInnerKickAsBlackListEvent(long accountId) {
        this.accountId = accountId;
    }
}
