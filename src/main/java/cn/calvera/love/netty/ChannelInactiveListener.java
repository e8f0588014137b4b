/*
 * Callback contract for being told that the connection has gone inactive.
 */
package cn.calvera.love.netty;

public interface ChannelInactiveListener {

    void onChannelInactive();

}
