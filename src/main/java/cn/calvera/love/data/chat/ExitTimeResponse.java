/*
 * Response wrapping an ExitTime pair of strings, both kept as raw text without parsing.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class ExitTimeResponse extends CommonResponse{
    public ExitTime data;

    public static class ExitTime{
        public String lastExitTime;
        public String status;
    }
}
