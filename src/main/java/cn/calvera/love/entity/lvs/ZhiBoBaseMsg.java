/*
 * Base fields expired, vip, teamLevel and badge, inherited by the gift, guard and text messages.
 */
package cn.calvera.love.entity.lvs;

public class ZhiBoBaseMsg {
    public int expired;
    public int vip;
    public int teamLevel;
    public String badge;

    public ZhiBoBaseMsg() {
    }
}
