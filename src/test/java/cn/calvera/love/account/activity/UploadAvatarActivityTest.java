/*
 * Drives the registration avatar screen through four outcomes: a gallery pick that goes through
 * the real uCrop screen and is uploaded, a crop result that is not an image, a camera capture
 * handed on to the crop, and skipping the avatar. Each test signs in, may seed the cached
 * AccountInfo, grants the permissions its path needs and opens the screen with from=1 through
 * openAtRegistration. The gallery tests go through pickFromGallery, which answers the ACTION_PICK
 * request with a PNG written by picture() and returns the request the screen starts next, taken to
 * be the crop. Outcomes are read from the next started activity, toasts, view state and the last
 * body recorded for auth/registerLogin.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import cn.calvera.love.AppTest;
import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.constants.TXUserIdConstant;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.AccountInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.StandIns;

/**
 * Registration's avatar screen, opened by RegisterBasicInfoActivity with from=1.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadAvatarActivityTest extends AppTest {

    @Test
    public void s10PickedAndCroppedAvatarIsUploadedAndRegistrationFinishes() throws Exception {
        signIn("13900000003");
        // Seeds the sex, nickname and birthday that registration sends along with the avatar; the
        // nickname comes back below in the registerLogin body.
        CacheData.getInstance().getAccountInfo().sex = 2;
        CacheData.getInstance().getAccountInfo().nickname = "晴天小熊";
        CacheData.getInstance().getAccountInfo().birthday = "1995-5-5";
        UploadAvatarActivity upload = openAtRegistration(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // The gallery hands back a picture, which the crop screen cuts to a circle.
        IntentForResult crop = pickFromGallery(upload);
        // Runs the real UCropActivity on the intent the avatar screen built, so the crop result
        // comes from the library itself and not from a hand-made intent.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop view loads its picture in the background; pressing the crop item before it has
        // a drawable would leave nothing to crop.
        waitUntil(() -> ((ImageView) cropper.findViewById(R.id.image_view_crop)).getDrawable() != null);
        cropper.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        waitUntil(() -> cropper.isFinishing());
        // Hands the cropper's own result code and intent back to the avatar screen as the answer
        // to its crop request.
        shadowOf(upload).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Drops the activities started so far, so the wait below only sees what the screen starts
        // after upload and registration.
        shadowOf(upload).clearNextStartedActivities();

        waitUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);
        follow(upload, MainActivity.class);
        JsonObject sent = lastBody("auth/registerLogin");
        assertEquals("SUCCESS", sent.get("authResult").getAsString());
        assertEquals("晴天小熊", sent.get("nickname").getAsString());
        // The avatar value must contain the uploaded-file path segment, which shows the upload
        // finished before registerLogin was sent.
        assertTrue(sent.get("avatar").getAsString().contains("/files/"));
    }

    @Test
    public void s10AFileThatIsNotAPictureLeavesTheScreenUsable() throws Exception {
        signIn("13900000006");
        UploadAvatarActivity upload = openAtRegistration(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        IntentForResult crop = pickFromGallery(upload);
        // Skips the cropper and answers the crop request directly with RESULT_OK and an output URI
        // that points at a text file, a crop result that cannot be decoded as a picture.
        File notAPicture = new File(CYApplication.getInstance().getCacheDir(), "notes.txt");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(notAPicture)));

        waitUntil(() -> "所选文件不是图片".equals(latestToast()));
        // After the failure the loading animation must be gone and the skip button enabled again,
        // so the user can pick another picture or skip.
        assertEquals(View.GONE, upload.findViewById(R.id.avatarLoadingGif).getVisibility());
        assertTrue(upload.findViewById(R.id.rightTxtView).isEnabled());
    }

    @Test
    public void s10PhotoTakenWithTheCameraGoesToTheCrop() throws Exception {
        signIn("13900000004");
        // The camera path needs the CAMERA permission instead of READ_EXTERNAL_STORAGE.
        UploadAvatarActivity upload = openAtRegistration("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        choose(upload, R.id.dialog_tv_takePhoto);

        // The camera writes its photo where it was asked to and answers without data.
        IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The URI the screen asked the camera to write to; copying picture() there through the
        // content resolver does what a camera app does.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = upload.getContentResolver().openOutputStream(photo);
             InputStream in = new FileInputStream(picture())) {
            in.transferTo(out);
        }
        // The answer carries no data intent, so the screen has to use the EXTRA_OUTPUT URI it
        // chose itself.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop must start from exactly that capture URI, not from a copy.
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void s10SkipRegistersWithoutAvatar() {
        AccountInfo signedIn = signIn("13900000005");
        CacheData.getInstance().getAccountInfo().sex = 1;
        // No permissions are granted: skipping never opens the gallery or the camera.
        UploadAvatarActivity upload = openAtRegistration();

        upload.findViewById(R.id.rightTxtView).performClick();
        waitUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);

        follow(upload, MainActivity.class);
        // NON is the authResult sent when no avatar was set; the upload test expects SUCCESS.
        assertEquals("NON", lastBody("auth/registerLogin").get("authResult").getAsString());
        // The IM id registration gives says the sex the user chose, then the account.
        String imId = CacheData.getInstance().getAccountInfo().txUserId;
        assertTrue(TXUserIdConstant.isMale(imId));
        assertEquals(signedIn.accountId, TXUserIdConstant.toAccountId(imId));
    }

    /** Opens the avatar screen as registration does (from=1), the given permissions granted. */
    private static UploadAvatarActivity openAtRegistration(String... permissions) {
        shadowOf(CYApplication.getInstance()).grantPermissions(permissions);
        return start(UploadAvatarActivity.class,
                new Intent(CYApplication.getInstance(), UploadAvatarActivity.class).putExtra("from", 1));
    }

    /** Taps the avatar, then the option (gallery or camera) of the dialog it opens. */
    private static void choose(UploadAvatarActivity upload, int option) {
        upload.findViewById(R.id.avatarPanel).performClick();
        idle();
        // Looks up the option dialog by the tag the screen adds it with; this is null, and the
        // next line throws, if the avatar tap did not show it.
        DialogFragment options = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("UploadAvatarOptionDialog");
        options.getDialog().findViewById(option).performClick();
        idle();
    }

    /**
     * Taps the gallery option, checks that the screen asked for ACTION_PICK, answers with the file
     * URI of picture() and returns the next request the screen starts for a result.
     */
    private static IntentForResult pickFromGallery(UploadAvatarActivity upload) throws Exception {
        choose(upload, R.id.dialog_tv_select);
        IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        return shadowOf(upload).getNextStartedActivityForResult();
    }

    /**
     * Writes a 200x200 PNG filled with one opaque colour to picked.png in the app cache, replacing
     * any earlier one, and returns that file.
     */
    private static File picture() throws Exception {
        File file = new File(CYApplication.getInstance().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static JsonObject lastBody(String path) {
        // Reads every request recorded for the path as a JSON array, oldest first, and returns the
        // body of the last one; with no records, the index of -1 makes get throw.
        com.google.gson.JsonArray all = JsonParser.parseString(StandIns.control("records?path=" + path, null)).getAsJsonArray();
        return all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }
}
