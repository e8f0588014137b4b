/*
 * Opens the invite page from the mine tab and drives its JavaScript bridge directly. pageCalls
 * gets the object registered as _dsbridge on the WebView and invokes its call method with a method
 * name and a JSON envelope, then idles so the app's reply and any activity it starts take effect.
 * The test checks the loaded URL, the user info sent back to the page, the share refusal both as a
 * toast and as script, and that jsLoadWPUrl opens RecommendGuestH5Activity on the given URL.
 */
package cn.calvera.love.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.data.CacheData;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Inviting friends from the mine tab: the invite page, its calls into the app through the
 * JavaScript bridge and the guest page it opens (M17). WeChat is not installed here, so the
 * page's share is answered with the app's refusal.
 */
public class AuthH5ActivityTest extends MineTest {

    @Test
    public void m17OpenTheInvitePageAndAGuestPage() throws Exception {
        AuthH5Activity invite = openEntry("13800000001", R.id.liwuLay, AuthH5Activity.class);
        String inviteUrl = CacheData.getInstance().getConfig().appUrlsConfig.activity_invite_url;
        WebView page = invite.findViewById(R.id.webView);
        assertEquals(inviteUrl, shadowOf(page).getLastLoadedUrl());

        pageCalls(page, "getUserInfo", "null");
        // The reply is evaluated as script with the user JSON escaped inside a string, so the
        // expected text has escaped quotes around accountId.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\\\"accountId\\\":1001"));

        pageCalls(page, "share", "{\"url\":\"" + inviteUrl + "\",\"scene\":\"session\",\"haveAward\":1}");
        assertEquals("未安装微信或微信版本太低", latestToast());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("未安装微信或微信版本太低"));

        pageCalls(page, "jsLoadWPUrl", "{\"url\":\"" + inviteUrl + "?guest=1005\",\"accountId\":1005}");
        RecommendGuestH5Activity guest = follow(invite, RecommendGuestH5Activity.class);
        assertEquals(inviteUrl + "?guest=1005", shadowOf((WebView) guest.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Calls the app's bridge method as the page's script does, with a callback named "done".
     */
    private static void pageCalls(WebView page, String method, String argument) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Lets the reflective call through even if the bridge's class or method is not public.
        call.setAccessible(true);
        // The argument goes under data and the callback name goes under _dscbstub; the app's reply
        // is sent back to the page through that name.
        call.invoke(bridge, method, "{\"data\":" + argument + ",\"_dscbstub\":\"done\"}");
        idle();
    }
}
