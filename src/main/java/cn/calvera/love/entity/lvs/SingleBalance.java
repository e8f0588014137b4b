/*
 * Wraps one int balance, which stays 0 when unset.
 */
package cn.calvera.love.entity.lvs;

/**
 * 单聊余额
 */
public class SingleBalance {
    public int balance;
}
