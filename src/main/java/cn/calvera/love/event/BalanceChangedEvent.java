/*
 * Carries leftBalance, which the constructor presets to -1 until a caller assigns it.
 */
package cn.calvera.love.event;

/* 余额变化事件 */
public class BalanceChangedEvent {
    public int leftBalance;

    public BalanceChangedEvent(){
        leftBalance = -1;
    }
}
