/*
 * Walks SplashActivity's routes: login without a session, or with one the main screen, either
 * directly or through the ad and its web page. startSplash waits until the splash has recorded a
 * started activity, and follow moves the test on to it. The boot/page and head/version answers are
 * fixed through StandIns.control to choose the route. assertFills compares a laid-out view with
 * the content area.
 */
package cn.calvera.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.calvera.love.account.activity.LoginActivity;
import cn.calvera.love.data.CacheData;

import org.junit.Before;
import org.junit.Test;

import standin.StandIns;

/**
 * The start: SplashActivity routes to the login screen, or with a saved session logs in to the
 * live-room service and opens the ad or the main screen (jobs S1, S2).
 */
public class SplashActivityTest extends AppTest {

    /**
     * Runs before every test, so each splash starts with READ_PHONE_STATE already granted.
     */
    @Before
    public void grantPhoneState() {
        shadowOf(CYApplication.getInstance()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    private static SplashActivity startSplash() {
        SplashActivity splash = start(SplashActivity.class);
        // peek leaves the recorded intent in place, so the follow call after this can still take
        // it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void s1ColdStartWithoutSessionLocatesThenOpensLogin() {
        follow(startSplash(), LoginActivity.class);

        // The location lookup during the cold start is expected to cache this city before the
        // login screen opens.
        assertEquals("深圳市", CacheData.getInstance().getLocationInfo().city);
    }

    @Test
    public void s1SavedSessionLogsInAndOpensTheMainScreenWithItsTabs() {
        signIn("13800000001");
        // With boot/page answering null there is no ad, so the splash goes straight to
        // MainActivity. The s2 tests leave it unfixed and get AdvertiseActivity instead.
        StandIns.control("fixed?path=boot/page", "null");

        SplashActivity splash = startSplash();
        // Without a layout pass, every width and height would be 0, and assertFills would pass for
        // any picture.
        layOut(splash.getWindow().getDecorView());
        assertFills(splash, splash.findViewById(R.id.imageView));
        MainActivity main = follow(splash, MainActivity.class);

        assertEquals(View.VISIBLE, main.findViewById(R.id.liveTab).getVisibility());
        assertTrue(main.findViewById(R.id.homeTab).isSelected());
    }

    /** The picture takes the whole screen under the status bar. */
    private static void assertFills(Activity screen, View picture) {
        View content = screen.findViewById(android.R.id.content);
        // Comparing "WxH" strings puts both dimensions in the failure message, e.g. "720x1232"
        // against "720x1280".
        assertEquals(content.getWidth() + "x" + content.getHeight(), picture.getWidth() + "x" + picture.getHeight());
    }

    @Test
    public void liveTabIsHiddenWhileTheNewestVersionIsNotApproved() {
        signIn("13800000001");
        StandIns.control("fixed?path=boot/page", "null");
        // The expected result is that a newest version with status "ON" leaves the live tab gone,
        // where the s1 test sees it visible.
        StandIns.control("fixed?path=head/version", "{\"newestVersion\": {\"number\": 22, \"status\": \"ON\"}}");

        MainActivity main = follow(startSplash(), MainActivity.class);

        assertEquals(View.GONE, main.findViewById(R.id.liveTab).getVisibility());
    }

    @Test
    public void s2AdIsShownAndSkippingItOpensTheMainScreen() {
        signIn("13800000001");

        AdvertiseActivity ad = follow(startSplash(), AdvertiseActivity.class);
        // The ad's image URL reaches AdvertiseActivity as the "advertiseUrl" extra.
        assertTrue(ad.getIntent().getStringExtra("advertiseUrl").endsWith("/files/ad/boot.jpg"));
        ad.findViewById(R.id.skipTv).performClick();

        follow(ad, MainActivity.class);
    }

    @Test
    public void s2TappingTheAdOpensItsPageAndClosingItOpensTheMainScreen() {
        signIn("13800000001");

        AdvertiseActivity ad = follow(startSplash(), AdvertiseActivity.class);
        layOut(ad.getWindow().getDecorView());
        assertFills(ad, ad.findViewById(R.id.advertiseView));
        ad.findViewById(R.id.advertiseView).performClick();
        AdvertiseWebActivity web = follow(ad, AdvertiseWebActivity.class);
        // The close button must have a real size after layout, not only exist, before it is
        // clicked.
        View close = layOut(web.getWindow().getDecorView()).findViewById(R.id.closeBtn);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();

        follow(web, MainActivity.class);
    }

    @Test
    public void s2TheAdCountdownStopsOnceItsPageIsOpen() throws InterruptedException {
        signIn("13800000001");

        AdvertiseActivity ad = follow(startSplash(), AdvertiseActivity.class);
        ad.findViewById(R.id.advertiseView).performClick();
        follow(ad, AdvertiseWebActivity.class);
        // The seed's countdown is 3 s; it must not open the main screen over the ad's page.
        Thread.sleep(4000);
        idle();

        // follow has already taken the web page's intent, so any further start here would come
        // from the countdown.
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

}
