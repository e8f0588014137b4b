/*
 * Login result holding the account, the session token and registerStatus, which tells a first-time
 * registration apart from a returning user.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.AccountInfo;

public class LoginResponse extends CommonResponse {

    public LoginContent data;

    public static class LoginContent {
        public AccountInfo account;
        public int registerStatus; //注册状态 1=第一次注册&没有登录 2=第一次注册&有登录 0=非首次
        public String token;
    }
}
