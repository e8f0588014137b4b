/*
 * Exercises AccountService's SMS login through HttpRequestUtil's Retrofit instance. getSmsCode
 * asks for a code, StandIns.control reads back the code that was issued for that mobile, and login
 * sends the mobile and code as a parameter map. Every Single is taken with blockingGet, so each
 * call completes before its assertions run. A successful login's token is put into CacheData, and
 * the later getAccountInfo call depends on it to be answered for the same account.
 */
package cn.calvera.love.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.calvera.love.CYApplication;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.data.account.SmsCodeResponse;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;

import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/**
 * Phone login (job S6) as LoginByPhoneActivity makes it: an SMS code by getSmsCode, then login
 * with the phone and that code, through HttpRequestUtil's Retrofit against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CYApplication.class)
public class AccountServiceLoginTest {

    private AccountService accountService;

    @Before
    public void setUp() {
        StandIns.start();
        // Built in each test after StandIns.start, so the service always talks to a running
        // backend.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
    }

    @Test
    public void smsCodeLogsInTheAccountOfThePhone() {
        SmsCodeResponse sms = accountService.getSmsCode("13800000002").blockingGet();
        assertEquals(0, sms.resultCode);

        // The code is read only after getSmsCode, since there is no issued code before that;
        // login's first argument is passed as null.
        LoginResponse response = accountService.login(null, loginParams("13800000002", codeSentTo("13800000002"))).blockingGet();

        assertEquals(0, response.resultCode);
        assertEquals(1, response.data.registerStatus);
        assertEquals(1002L, response.data.account.accountId);
        assertEquals("11002", response.data.account.txUserId);
        assertEquals("陈浩", response.data.account.nickname);
        assertNotNull(response.data.account.userSig);
        assertFalse(StringUtil.isEmpty(response.data.token));

        // The token goes with the next calls, and the backend knows the account by it.
        CacheData.getInstance().setToken(response.data.token);
        // This only works after the setToken above: the map is empty, so the account is identified
        // by the token alone.
        AccountInfoResponse home = accountService.getAccountInfo(new HashMap<>()).blockingGet();
        assertEquals(Long.valueOf(1002L), home.data.accountId);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        accountService.getSmsCode("13800000003").blockingGet();
        // Chooses a code that always differs from the issued one. Normally 000000 is sent, but if
        // the issued code happens to be 000000, 111111 is sent instead.
        String wrong = codeSentTo("13800000003").equals("000000") ? "111111" : "000000";

        LoginResponse response = accountService.login(null, loginParams("13800000003", wrong)).blockingGet();

        assertNotEquals(0, response.resultCode);
        assertFalse(StringUtil.isEmpty(response.errorMsg));
        // A refused login is recognised by a non-zero resultCode, a non-empty errorMsg and no data
        // at all.
        assertNull(response.data);
    }

    private static Map<String, Object> loginParams(String mobile, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        return params;
    }

    private static String codeSentTo(String mobile) {
        // Reads the code field from the JSON object the control call returns for this mobile.
        return JsonParser.parseString(StandIns.control("sms?mobile=" + mobile, null)).getAsJsonObject().get("code").getAsString();
    }
}
