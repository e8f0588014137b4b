/*
 * Covers the update prompts and notification links. A forced version fixed on head/version or a
 * risk alert pushed through StandIns shows UpdateDialog. Confirming it opens UpdateProcessDialog,
 * asks for the unknown-sources permission, downloads the package and starts the installer.
 * Notification links are built with pushParam and handed to the splash: on a cold start, on a
 * running app, or through OppoMessageService's link.
 */
package cn.calvera.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.activity.LoginActivity;
import cn.calvera.love.base.BaseH5Activity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.home.fragment.UpdateDialog;
import cn.calvera.love.home.fragment.UpdateProcessDialog;
import cn.calvera.love.receivers.OppoMessageService;

import com.heytap.mcssdk.mode.SptDataMessage;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.StandIns;

/**
 * Updating the app from the splash's forced version or the socket's risk alert (S3), and
 * notification links handed to the splash (S11).
 */
public class UpdateAndPushLinkTest extends AppTest {

    @Test
    public void s3ForcedUpdateDownloadsThePackageAndAsksToInstallIt() throws Exception {
        signIn("13800000002");
        // "\\\\n" in Java is the JSON text \\n, which parses to a backslash and n. The assertion
        // below expects the dialog to show it as a real line break.
        StandIns.control("fixed?path=head/version", "{\"newestForceUpdateVersion\": {\"number\": 99, \"name\": \"v9.9.0\","
                + " \"message\": \"修复问题\\\\n提升体验\", \"url\": \"https://download.app-update.invalid/love-v9.9.0.apk\", \"forceUpdate\": 1}}");

        SplashActivity splash = start(SplashActivity.class);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = follow(splash, LoginActivity.class);
        // With a forced update, the saved session does not lead to a login: the token stays unset.
        assertNull(CacheData.getInstance().getToken());
        // The splash's own start of the login screen is recorded too: it is not the one awaited below.
        while (shadowOf(login).getNextStartedActivityForResult() != null) ;

        UpdateDialog prompt = (UpdateDialog) login.getSupportFragmentManager().findFragmentByTag("updateDialog");
        assertEquals("修复问题\n提升体验", ((android.widget.TextView) prompt.getView().findViewById(R.id.updateText)).getText().toString());
        prompt.getView().findViewById(R.id.tv_update).performClick();
        UpdateProcessDialog progress = (UpdateProcessDialog) login.getSupportFragmentManager().findFragmentByTag("updateProcessDialog");
        // A forced update hides the cancel button in the progress dialog.
        assertEquals(View.GONE, progress.getView().findViewById(R.id.tv_cancel).getVisibility());

        // Installing from here needs the unknown-sources permission: the settings screen asks for it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult settings = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Answering RESULT_OK acts as the user granting the permission, which lets the install
        // step go on.
        shadowOf(login).receiveResult(settings.intent, Activity.RESULT_OK, null);

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named calvera_ plus the version name, not after the URL's love-v9.9.0.apk.
        assertEquals("calvera_v9.9.0.apk", install.getData().getLastPathSegment());
        File apk = new File(login.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "calvera_v9.9.0.apk");
        // The downloaded file must be exactly 65536 bytes, 64 KiB.
        assertEquals(64 * 1024, apk.length());
    }

    @Test
    public void s3RiskAlertFromTheSocketOffersAnUpdate() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        String alert = "{\"userTxId\": \"11002\", \"content\": \"请更新\", \"forceUpdate\": \"0\", \"versionName\": \"v9.9.1\","
                + " \"downloadURL\": \"https://download.app-update.invalid/love-v9.9.1.apk\", \"updateDesc\": \"新版本\"}";
        // The push is retried until the control channel reports it delivered, which needs the main
        // screen's socket to be connected.
        waitUntil(() -> StandIns.control("push?accountId=1002&type=15", alert).contains("true"));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);

        UpdateDialog prompt = (UpdateDialog) main.getSupportFragmentManager().findFragmentByTag("updateDialog");
        // With forceUpdate "0" the prompt can be closed, unlike the forced case above.
        assertEquals(View.VISIBLE, prompt.getView().findViewById(R.id.iv_close).getVisibility());
        prompt.getView().findViewById(R.id.tv_update).performClick();

        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // Here the package is already written before the permission is answered, under the alert's
        // version name.
        assertEquals(64 * 1024, new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "calvera_v9.9.1.apk").length());
    }

    @Test
    public void s11NotificationOpenedOnAColdStartActsOnceLoggedIn() throws Exception {
        signIn("13800000002");
        StandIns.control("fixed?path=boot/page", "null");
        String url = StandIns.backendUrl() + "files/activity.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cy://calvera.love/splash?param="
                + pushParam("{\"type\": \"H5\", \"url\": \"" + url + "\"}")));

        // The link is started as the splash's own intent, as a notification tap would start it.
        SplashActivity splash = start(SplashActivity.class, link.setClass(CYApplication.getInstance(), SplashActivity.class));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = follow(splash, MainActivity.class);

        // After the login, the main screen acts on the link and opens the H5 page with the link's
        // URL as its "url" extra.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
    }

    @Test
    public void s11NotificationOpenedWhileRunningGoesToTheLiveMainScreen() throws Exception {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cy://calvera.love/splash?param=" + pushParam(
                "{\"type\": \"NATIVE\", \"androidName\": \"cn.calvera.love.account.activity.AccountDetailsActivity\","
                        + " \"androidParams\": [{\"key\": \"accountId\", \"type\": \"long\", \"value\": \"1001\"}]}")))
                .setClass(CYApplication.getInstance(), SplashActivity.class);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, link);
        // Not being the task root marks the app as already running, so the splash hands the link
        // to the live main screen.
        shadowOf(controller.get()).setIsTaskRoot(false);
        // It finishes in onCreate: Android then goes straight on to onDestroy.
        SplashActivity splash = controller.create().get();

        assertTrue(splash.isFinishing());
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The parameter typed "long" arrives as a long extra; -1 would show it missing or put
        // under another type.
        assertEquals(1001L, details.getLongExtra("accountId", -1));
    }

    @Test
    public void s11OppoDataMessageOpensTheSplashLinkInANewTask() {
        OppoMessageService service = Robolectric.setupService(OppoMessageService.class);
        // Even an empty data message is expected to produce the splash link below.
        service.processMessage(service, new SptDataMessage());

        Intent link = shadowOf(service).getNextStartedActivity();
        assertEquals("cy://calvera.love/splash?param=some_param_json", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Resolving through the package manager checks that the link's intent filter leads to
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), service.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    /** The push parameter as the server makes it: the JSON deflated, then Base58-encoded. */
    private static String pushParam(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        // deflate writes at most the buffer's 4096 bytes and returns the count, which copyOf
        // keeps; longer output would be cut off.
        byte[] buffer = new byte[4096];
        byte[] data = Arrays.copyOf(buffer, deflater.deflate(buffer));
        String alphabet = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        StringBuilder out = new StringBuilder();
        // The bytes are read as one unsigned big-endian number and divided by 58 repeatedly, each
        // remainder prepended as a digit. For bytes 0x01 0x00, 256 = 4×58 + 24 gives "5R".
        for (BigInteger n = new BigInteger(1, data); n.signum() > 0; n = n.divide(BigInteger.valueOf(58))) {
            out.insert(0, alphabet.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
        }
        // Leading zero bytes vanish in the BigInteger, so each is put back as a '1', the
        // alphabet's zero digit.
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            out.insert(0, '1');
        }
        return out.toString();
    }
}
