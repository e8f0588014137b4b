/*
 * Certifies real name with three ID photos. Each slot is clicked and a picture is picked through
 * the gallery and camera fragment. The test waits for all three uploads and for each slot's
 * placeholder to hide, then confirms and checks the apply request and the in-process panel.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.fragment.MineTest;

import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Real-name certification with the three ID photos from the mine tab (M9).
 */
public class RealNameCertifyActivityTest extends MineTest {

    @Test
    public void m9CertifyWithIdPhotos() throws Exception {
        RealNameCertifyActivity certify = openEntry("13800000005", R.id.nameLay, RealNameCertifyActivity.class);
        ((EditText) certify.findViewById(R.id.realNameEt)).setText("刘芳");
        ((EditText) certify.findViewById(R.id.cardNoEt)).setText("44010619970130002X");
        // The slot order fixes the upload order: front, back, then the take-card slot. The loop
        // below lists the matching placeholder layouts in the same order.
        for (int slot : new int[]{R.id.idCardFrontLay, R.id.idCardBackLay, R.id.takeCardLay}) {
            click(certify, slot);
            pickPicture(certify, GalleryCameraFragment.class);
        }
        waitUntil(() -> records("auth/image/upload").size() == 3);
        // Each slot shows its photo once its upload has answered.
        for (int shown : new int[]{R.id.cardBgLay, R.id.backCardBgLay, R.id.takeCardBgLay}) {
            waitUntil(() -> certify.findViewById(shown).getVisibility() == View.GONE);
        }

        click(certify, R.id.confirmBtn);
        // The test waits on the rewardInviter request and relies on the apply request being
        // recorded by then.
        waitUntil(() -> records("manage/rewardInviter").size() == 1);
        JsonObject sent = records("account/realname/apply").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals("刘芳", sent.get("realname").getAsString());
        // The body must carry exactly three fields ending in Url, one per photo.
        assertEquals(3, sent.keySet().stream().filter(k -> k.endsWith("Url")).count());
        assertEquals(View.VISIBLE, certify.findViewById(R.id.processLay).getVisibility());
    }
}
