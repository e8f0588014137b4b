/*
 * Response wrapping a Serializable CertifyInfo.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.io.Serializable;

public class CertifyInfoResponse extends CommonResponse{
    public CertifyInfo data;

    public static class CertifyInfo implements Serializable {
        public Long accountId;
        /**
         * These Boolean wrappers may be null as a third state beside true and false, so unboxing
         * them directly can throw.
         */
        public Boolean mobileVerifyStatus;
        public Boolean realnameVerifyStatus;
        public String idcardVerifyStatus;
        public String matchmakerVerifyStatus;
    }
}
