/*
 * Opens my own profile from the mine tab and adds a cover picture through the upload dialog. It
 * checks that the image URL returned by the upload is the one sent in the home-picture request,
 * and that the first slot then shows its review status.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.account.fragment.UploadAccountHomePicDialog;

import org.junit.Test;

/**
 * My own profile reached from the mine tab, and its cover pictures (M2).
 */
public class MyCoverPicturesTest extends MineTest {

    @Test
    public void m2AddACoverPicture() throws Exception {
        AccountDetailsActivity details = openEntry("13800000001", R.id.moreBtn, AccountDetailsActivity.class);
        // The upload button acts once the profile is shown.
        waitUntil(() -> ((android.widget.TextView) details.findViewById(R.id.tv_info)).length() > 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_upload_image).getVisibility());

        click(details, R.id.iv_upload_image);
        pickPicture(details, UploadAccountHomePicDialog.class);

        // The URL sent in adds must equal the URL the image upload answered with, which ties the
        // two requests together.
        waitUntil(() -> records("account/homePicture").size() == 1);
        String url = records("account/homePicture").get(0).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonArray("adds").get(0).getAsString();
        assertEquals(records("auth/image/upload").get(0).getAsJsonObject().getAsJsonObject("answer")
                .getAsJsonObject("data").get("url").getAsString(), url);
        // The first picture slot reads the under-review status only after the save answer is
        // applied, hence the wait.
        waitUntil(() -> "审核中".equals(text(dialogFragment(details, UploadAccountHomePicDialog.class).getView().findViewById(R.id.layout_pic1), R.id.tv_status)));
    }
}
