/*
 * Tests the login screen and the screens it opens: the failed update download, one-tap login,
 * WeChat login for known, cancelled and unbound users, SMS code login with its phone-length check,
 * and the user agreement link. Each test drives views with performClick and follows the activity
 * that was started. Results are checked on the request log StandIns.control keeps, read through
 * records and lastBody, and on CacheData's account. smsCode asks the same control for the code it
 * issued, so no fixed code is typed.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvera.love.AppTest;
import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.UpdateVersionResponse;
import cn.calvera.love.home.fragment.UpdateDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;

/**
 * The login screen the splash opens without a session (no extras), and the screens it leads to.
 */
public class LoginActivityTest extends AppTest {

    @Test
    public void s3FailedUpdateDownloadClosesTheApp() {
        // A version extra makes the login screen show the update dialog, and the download URL is a
        // loopback address at port 1, which the test expects to fail.
        UpdateVersionResponse.VersionInfo version = new UpdateVersionResponse.VersionInfo();
        version.name = "v9.9.0";
        version.url = "http://127.0.0.1:1/love-v9.9.0.apk";
        LoginActivity login = start(LoginActivity.class,
                new Intent(CYApplication.getInstance(), LoginActivity.class).putExtra("version", version));

        ((UpdateDialog) login.getSupportFragmentManager().findFragmentByTag("updateDialog")).getView()
                .findViewById(R.id.tv_update).performClick();
        // Waits until Robolectric has recorded an AlertDialog, because the failure dialog appears
        // only after the download attempt ends.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法更新应用，请确保网络畅通，重新打开应用", shadowOf(failed).getMessage().toString());
        // Confirming the failure dialog must finish the login activity, and idle runs queued work
        // before isFinishing is checked.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void s4OneTapLoginOfANewNumberGoesOnToRegistration() {
        // READ_PHONE_STATE is granted so one-tap is offered; s6 leaves it out and reaches the SMS
        // screen from the same button.
        shadowOf(CYApplication.getInstance()).grantPermissions("android.permission.READ_PHONE_STATE");
        LoginActivity login = start(LoginActivity.class);
        // One-tap is offered once the agreement has loaded and the pre-verification is done.
        waitLoaded(login);

        login.findViewById(R.id.oneTapLoginBtn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        follow(login, RegisterBasicInfoActivity.class);
        // The recorded free-login request must carry 13800000000 as its token, and that number
        // ends up as the cached account's mobile.
        assertEquals("13800000000", lastBody("auth/free/login").get("token").getAsString());
        assertEquals("13800000000", CacheData.getInstance().getAccountInfo().mobile);
    }

    @Test
    public void s5WeChatLoginOfAKnownUserOpensTheMainScreen() {
        // Merges a unionid into account 1002 so WeChat login finds a known user; s7 runs without
        // this merge and gets the bind-phone screen.
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"unionid\": \"standin-wx-unionid-1\"}");
        LoginActivity login = start(LoginActivity.class);

        login.findViewById(R.id.wechatBtn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        follow(login, MainActivity.class);
        assertEquals("standin-wx-openid-1", lastBody("auth/login").get("openid").getAsString());
        assertEquals(1002L, (long) CacheData.getInstance().getAccountInfo().accountId);
    }

    /**
     * Runs under the mcc001 resource qualifier; the cancel toast must show and the WeChat button
     * must be enabled again for a retry.
     */
    @Test
    @Config(qualifiers = "mcc001")
    public void s5CancelledWeChatLoginSaysSo() {
        LoginActivity login = start(LoginActivity.class);

        login.findViewById(R.id.wechatBtn).performClick();
        idle();

        assertEquals("你取消了微信登录", latestToast());
        assertTrue(login.findViewById(R.id.wechatBtn).isEnabled());
    }

    @Test
    public void s6PhoneAndSmsCodeLogIn() {
        LoginActivity login = start(LoginActivity.class);
        // Without READ_PHONE_STATE one-tap is not offered: the button leads to the SMS login.
        login.findViewById(R.id.oneTapLoginBtn).performClick();
        LoginByPhoneActivity phone = follow(login, LoginByPhoneActivity.class);

        type(phone, R.id.phoneEditText, "13800000002");
        phone.findViewById(R.id.phoneCodeButton).performClick();
        waitUntil(() -> "验证码发送成功".equals(latestToast()));
        // The code typed is the one issued for this number, read back through smsCode.
        type(phone, R.id.codeEditText, smsCode("13800000002"));
        assertTrue(phone.findViewById(R.id.loginBtn).isEnabled());
        phone.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);

        follow(phone, MainActivity.class);
        assertEquals(1002L, (long) CacheData.getInstance().getAccountInfo().accountId);
    }

    @Test
    public void s6PhoneOfOtherThanElevenDigitsGetsNoCode() {
        LoginByPhoneActivity phone = start(LoginByPhoneActivity.class);

        // Ten digits only: the code button must send nothing, and login stays disabled even with a
        // six-digit code typed.
        type(phone, R.id.phoneEditText, "1380000000");
        type(phone, R.id.codeEditText, "123456");
        phone.findViewById(R.id.phoneCodeButton).performClick();
        idle();

        assertFalse(phone.findViewById(R.id.loginBtn).isEnabled());
        // No record on the path built from the ten-digit number shows the SMS request never went
        // out.
        assertEquals(0, records("auth/sms/1380000000").size());
    }

    @Test
    public void s7WeChatUserWithoutAccountBindsAPhone() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.wechatBtn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        LoginByPhoneActivity bind = follow(login, LoginByPhoneActivity.class);
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.titleView)).getText().toString());
        assertEquals("下一步", ((TextView) bind.findViewById(R.id.loginBtn)).getText().toString());

        type(bind, R.id.phoneEditText, "13900000007");
        bind.findViewById(R.id.phoneCodeButton).performClick();
        waitUntil(() -> "验证码发送成功".equals(latestToast()));
        type(bind, R.id.codeEditText, smsCode("13900000007"));
        bind.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);

        follow(bind, RegisterBasicInfoActivity.class);
        JsonObject sent = lastBody("auth/login");
        assertEquals("13900000007", sent.get("mobile").getAsString());
        assertEquals("standin-wx-unionid-1", sent.get("unionid").getAsString());
    }

    @Test
    public void s8UserAgreementOpensInItsOwnScreen() {
        LoginActivity login = start(LoginActivity.class);
        // agreement is set once the config answer arrives, even an empty one as the next test
        // shows, so the click waits for it.
        waitUntil(() -> login.agreement != null);

        login.findViewById(R.id.agreementBtn).performClick();
        AgreementActivity agreement = follow(login, AgreementActivity.class);

        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.titleView)).getText().toString());
        assertEquals(login.agreement.protocol_url,
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void s8AgreementNotLoadedIsSaid() {
        // Forces the config reply to an empty object: agreement is still set but has nothing to
        // open, so the button shows a toast and starts no activity.
        StandIns.control("fixed?path=auth/query/config", "{}");
        LoginActivity login = start(LoginActivity.class);
        waitUntil(() -> login.agreement != null);

        login.findViewById(R.id.agreementBtn).performClick();

        assertEquals("尚未获取到用户协议", latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Parses the control's JSON answer and returns its code field; it throws if no code was issued
     * for the number.
     */
    private static String smsCode(String mobile) {
        return JsonParser.parseString(StandIns.control("sms?mobile=" + mobile, null)).getAsJsonObject().get("code").getAsString();
    }

    /**
     * Each record is an object carrying the request under body and the reply under answer, as
     * lastBody and the other tests read them.
     */
    private static JsonArray records(String path) {
        return JsonParser.parseString(StandIns.control("records?path=" + path, null)).getAsJsonArray();
    }

    private static JsonObject lastBody(String path) {
        JsonArray all = records(path);
        // Takes the newest record for the path, and an empty log throws because index -1 is out of
        // range.
        return all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }
}
