/*
 * Extends CommonResponse with a ServerInfo payload in its data field.
 */
package cn.calvera.love.netty.model;

import cn.calvera.love.data.CommonResponse;

public class ServerInfoResponse extends CommonResponse {
    public ServerInfo data;
}
