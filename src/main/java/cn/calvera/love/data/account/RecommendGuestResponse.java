/*
 * A recommended account id with the web page to open for it.
 */
package cn.calvera.love.data.account;

public class RecommendGuestResponse {

    public String url; // 跳转网页
    public Long accountId;
}
