package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.account.fragment.UploadAccountHomePicDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * My own profile reached from the mine tab, and its cover pictures (M2).
 */
public class AccountDetailsActivityTest extends MineTest {

    @Test
    public void m2AddACoverPicture() throws Exception {
        AccountDetailsActivity details = openEntry("13800000001", R.id.moreBtn, AccountDetailsActivity.class);
        waitUntil(() -> details.findViewById(R.id.iv_upload_image).getVisibility() == View.VISIBLE);

        click(details, R.id.iv_upload_image);
        UploadAccountHomePicDialog pictures = dialogFragment(details, UploadAccountHomePicDialog.class);
        shadowOf(details.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        pictures.getView().findViewById(R.id.dialog_tv_select).performClick();
        idle();

        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        waitUntil(() -> records("account/homePicture").size() == 1);
        String url = records("account/homePicture").get(0).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonArray("adds").get(0).getAsString();
        assertEquals(records("auth/image/upload").get(0).getAsJsonObject().getAsJsonObject("answer")
                .getAsJsonObject("data").get("url").getAsString(), url);
        waitUntil(() -> "审核中".equals(text(pictures.getView().findViewById(R.id.layout_pic1), R.id.tv_status)));
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("cover", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
