/*
 * SMS code request response that adds nothing to the shared base.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class SmsCodeResponse extends CommonResponse {
}
