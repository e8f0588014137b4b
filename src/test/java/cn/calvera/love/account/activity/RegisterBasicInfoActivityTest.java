/*
 * Drives the first registration screen: choosing sex, a random nickname and a birthday, then
 * tapping next. The main test checks the nickname sent to the parameter check, the cached account,
 * and that the avatar screen opens with from set to 1. The other two show that an empty or
 * non-Chinese nickname sends no check request and opens nothing. startAsAManBornOnTheDefaultDay
 * fills every field but the nickname, so those tests vary only it.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import cn.calvera.love.AppTest;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.AccountInfo;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Registration's first screen, which the login screens open (without extras) for a phone with no
 * registered account yet.
 */
public class RegisterBasicInfoActivityTest extends AppTest {

    @Test
    public void s9SexRandomNicknameAndBirthdayLeadToTheAvatar() {
        signIn("13900000001");
        RegisterBasicInfoActivity register = start(RegisterBasicInfoActivity.class);

        register.findViewById(R.id.rbFeMale).performClick();
        register.findViewById(R.id.randomNameTv).performClick();
        EditText nickname = register.findViewById(R.id.nickNameView);
        // The random nickname fills the field later, hence the wait before moving on.
        waitUntil(() -> nickname.length() > 0);
        register.findViewById(R.id.birthView).performClick();
        // Confirming the date picker untouched keeps its starting date, which the next line shows
        // as 1990-1-1.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("1990-1-1", ((TextView) register.findViewById(R.id.birthView)).getText().toString());
        register.findViewById(R.id.nextBtn).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        UploadAvatarActivity avatar = follow(register, UploadAvatarActivity.class);
        assertEquals(1, avatar.getIntent().getIntExtra("from", 0));
        // Reads the first recorded parameter check and takes the nickName that was sent in it.
        String sent = JsonParser.parseString(StandIns.control("records?path=manage/param/check", null))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("body").get("nickName").getAsString();
        AccountInfo account = CacheData.getInstance().getAccountInfo();
        assertEquals(nickname.getText().toString(), sent);
        assertEquals(sent, account.nickname);
        // Choosing rbFeMale is cached as sex 2.
        assertEquals(2, account.sex);
        assertEquals("1990-1-1", account.birthday);
    }

    @Test
    public void s9NicknameMustBeGivenAndChinese() {
        RegisterBasicInfoActivity register = startAsAManBornOnTheDefaultDay("13900000002");

        // The first tap has the nickname empty, and the second, with Tom, meets the Chinese-only
        // rule.
        register.findViewById(R.id.nextBtn).performClick();
        ((EditText) register.findViewById(R.id.nickNameView)).setText("Tom");
        register.findViewById(R.id.nextBtn).performClick();
        idle();

        assertEquals("只支持中文昵称", latestToast());
        // An empty array means neither tap reached the nickname check request.
        assertEquals("[]", StandIns.control("records?path=manage/param/check", null));
        assertFalse(register.isFinishing());
    }

    @Test
    public void s9AClearedNicknameIsNotSent() {
        RegisterBasicInfoActivity register = startAsAManBornOnTheDefaultDay("13900000003");

        EditText nickname = register.findViewById(R.id.nickNameView);
        // Typing and then clearing leaves the field empty; next must treat it as unfilled rather
        // than keep the earlier value.
        nickname.setText("小明");
        nickname.setText("");
        register.findViewById(R.id.nextBtn).performClick();
        idle();

        assertEquals("[]", StandIns.control("records?path=manage/param/check", null));
        // No activity was started, so the screen stays on registration.
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    /**
     * Signs in the given number, starts registration, and picks the male sex and the default
     * birthday, leaving only the nickname to the caller.
     */
    private RegisterBasicInfoActivity startAsAManBornOnTheDefaultDay(String phone) {
        signIn(phone);
        RegisterBasicInfoActivity register = start(RegisterBasicInfoActivity.class);
        register.findViewById(R.id.rbMale).performClick();
        register.findViewById(R.id.birthView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        return register;
    }
}
