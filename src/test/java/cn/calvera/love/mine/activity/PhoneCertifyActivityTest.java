/*
 * Certifies the phone of account 1005 after its mobile flag is cleared. A code is requested, read
 * back from the SMS control endpoint, entered and submitted. The test then checks the certified
 * screen, the account kept in preferences and the countdown subscription.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.utils.PreferenceUtil;

import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

import org.junit.Test;

import standin.StandIns;

/**
 * Certifying my phone from the mine tab (M7).
 */
public class PhoneCertifyActivityTest extends MineTest {

    @Test
    public void m7CertifyMyPhone() {
        StandIns.control("merge?coll=accounts&field=accountId&value=1005", "{\"mobileVerifyStatus\":false}");
        View mine = openMine("13800000005");
        assertEquals("手机认证", text(mine, R.id.phoneTv));
        click(mine, R.id.phoneLay);
        PhoneCertifyActivity certify = follow(main, PhoneCertifyActivity.class);

        ((EditText) certify.findViewById(R.id.phoneEditText)).setText("13900000005");
        click(certify, R.id.phoneCodeButton);
        waitUntil(() -> "验证码发送成功".equals(latestToast()));
        // The code is fetched from the SMS control endpoint for the same number, so the test never
        // hardcodes it.
        String code = JsonParser.parseString(StandIns.control("sms?mobile=13900000005", null))
                .getAsJsonObject().get("code").getAsString();
        ((EditText) certify.findViewById(R.id.codeEditText)).setText(code);
        click(certify, R.id.loginBtn);

        waitUntil(() -> "认证成功".equals(latestToast()));
        PhoneCertifiedActivity certified = follow(certify, PhoneCertifiedActivity.class);
        // The masked number keeps the first 3 and last 4 digits, with 4 stars between.
        assertEquals("139****0005", text(certified, R.id.phoneTv));
        // The phone, not the identity, is what the kept account now has certified.
        AccountInfo kept = PreferenceUtil.getInstance().retrieveAccountInfo(CYApplication.getInstance());
        assertTrue(kept.mobileVerifyStatus);
        assertFalse(kept.realnameVerifyStatus);

        // The certify screen finished; once it is gone, its code countdown no longer ticks into its views.
        close(certify);
        // The private timerDisposable field is read by name, so renaming that field breaks this
        // check.
        assertTrue(((Disposable) field(certify, "timerDisposable")).isDisposed());
    }
}
