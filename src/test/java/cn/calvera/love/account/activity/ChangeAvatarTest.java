/*
 * Opens the upload-avatar screen from the mine tab, picks a picture, answers the crop activity
 * with that picture, and checks that the uploaded URL becomes the saved account's avatar.
 * openEntry, pickPicture, picture and records come from MineTest.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.account.fragment.UploadAvatarOptionDialog;
import cn.calvera.love.utils.PreferenceUtil;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * Changing my avatar from the mine tab (M3).
 */
public class ChangeAvatarTest extends MineTest {

    @Test
    public void m3ChangeMyAvatar() throws Exception {
        UploadAvatarActivity upload = openEntry("13800000002", R.id.avatarLay, UploadAvatarActivity.class);
        // An extra of 2 marks entry from the mine tab; the registration test sees the same screen
        // opened with 1.
        assertEquals(2, upload.getIntent().getIntExtra("from", 0));

        click(upload, R.id.avatarPanel);
        pickPicture(upload, UploadAvatarOptionDialog.class);
        // The circle crop hands back the picture it was given.
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture())));

        // The URL is read from the recorded answer, so the check follows whatever the upload
        // returned rather than a fixed value.
        waitUntil(() -> records("auth/avatar/upload").size() == 1);
        String url = records("auth/avatar/upload").get(0).getAsJsonObject().getAsJsonObject("answer")
                .getAsJsonObject("data").get("url").getAsString();
        // The preference store is polled because the avatar is saved only after the upload reply
        // is handled.
        waitUntil(() -> url.equals(PreferenceUtil.getInstance().retrieveAccountInfo(CYApplication.getInstance()).avatar));
    }
}
