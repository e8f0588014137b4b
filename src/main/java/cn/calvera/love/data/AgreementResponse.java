/*
 * Response whose data carries one protocol address string and one privacy address string.
 */
package cn.calvera.love.data;

public class AgreementResponse extends CommonResponse {

    public Agreement data;

    public static class Agreement {
        public String protocol_url;
        public String privacy_url;
    }
}
