/*
 * Response carrying one int count in data, which reads 0 when unset.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class ApplyFriendsNumResponse extends CommonResponse{
    public int data;
}
