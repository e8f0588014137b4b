/*
 * Response whose data is a single randomly generated nickname string.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class RandomNicknameResponse extends CommonResponse {

    public String data; // 昵称
}
