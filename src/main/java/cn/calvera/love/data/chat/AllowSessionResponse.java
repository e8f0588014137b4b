/*
 * Response carrying a single boolean in data, which reads false when left unset.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class AllowSessionResponse extends CommonResponse{
    public boolean data;
}
