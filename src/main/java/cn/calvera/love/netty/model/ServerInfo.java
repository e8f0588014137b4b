/*
 * Mutable holder that pairs a server URL string with its port number.
 */
package cn.calvera.love.netty.model;

public class ServerInfo {
    public String url;
    public int port;
}
