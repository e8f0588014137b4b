/*
 * Covers identity certification from the mine tab for account 1005. A valid name and 18-character
 * card number is accepted, and the follow-up screen shows both masked. Entry is refused while the
 * phone is uncertified, and a card number of the wrong length is refused before any request is
 * sent.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;

import com.google.gson.JsonObject;

import org.junit.Test;

import standin.StandIns;

/**
 * Certifying my identity with name and ID number from the mine tab (M8).
 */
public class IdCardCertifyActivityTest extends MineTest {

    @Test
    public void m8CertifyMyIdentity() {
        IdCardCertifyActivity certify = openEntry("13800000005", R.id.idCardLay, IdCardCertifyActivity.class);
        ((EditText) certify.findViewById(R.id.realNameEt)).setText("刘芳");
        ((EditText) certify.findViewById(R.id.cardNoEt)).setText("44010619970130002X");
        click(certify, R.id.submitBtn);

        waitUntil(() -> "认证成功".equals(latestToast()));
        JsonObject sent = records("account/identity/apply").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals("刘芳", sent.get("realname").getAsString());
        IdCardCertifiedActivity certified = follow(certify, IdCardCertifiedActivity.class);
        // The masked name keeps only its last character; the card number keeps its first 6 and
        // last 1 characters with 11 stars between, 18 in all.
        waitUntil(() -> "*芳".equals(text(certified, R.id.realNameEt)));
        assertEquals("440106***********X", text(certified, R.id.cardNoEt));
        // The photo certification is still to do.
        waitUntil(() -> certified.findViewById(R.id.continueBtn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void identityNeedsACertifiedPhoneFirst() {
        // Clearing mobileVerifyStatus on account 1005 before the mine tab opens makes the identity
        // entry refuse with a toast instead of starting the certify screen.
        StandIns.control("merge?coll=accounts&field=accountId&value=1005", "{\"mobileVerifyStatus\":false}");
        View mine = openMine("13800000005");
        click(mine, R.id.idCardLay);
        assertEquals("请先完成手机认证", latestToast());
    }

    @Test
    public void aCardNumberOfAnotherLengthIsRefused() {
        IdCardCertifyActivity certify = openEntry("13800000005", R.id.idCardLay, IdCardCertifyActivity.class);
        ((EditText) certify.findViewById(R.id.realNameEt)).setText("刘芳");
        ((EditText) certify.findViewById(R.id.cardNoEt)).setText("4401061997");
        click(certify, R.id.submitBtn);
        assertEquals("身份证号格式错误", latestToast());
        assertEquals(0, records("account/identity/apply").size());
    }
}
