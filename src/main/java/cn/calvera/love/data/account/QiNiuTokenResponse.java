/*
 * Qiniu upload credentials from a response: the storage domain and the upload token.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class QiNiuTokenResponse extends CommonResponse {

    public QiNiuToken data;

    public static class QiNiuToken {
        public String domain;
        public String upToken;
    }
}
