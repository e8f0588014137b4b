/*
 * Extends CommonResponse with a SyncAccountStatus payload of two booleans, needFee and success.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class SyncAccountStatusResponse extends CommonResponse {

    public SyncAccountStatus data;

    public static class SyncAccountStatus {

        public boolean needFee;

        public boolean success;

    }
}
