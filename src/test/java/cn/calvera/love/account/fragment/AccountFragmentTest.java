/*
 * Opens the mine tab through MineTest.openMine for account 1001, checks the nickname, age, region,
 * verification labels and rose count it shows, then taps copy and expects a toast and the id on
 * the clipboard.
 */
package cn.calvera.love.account.fragment;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cn.calvera.love.R;

import org.junit.Test;

/**
 * The mine tab's summary (M1).
 */
public class AccountFragmentTest extends MineTest {

    @Test
    public void m1SeeMySummaryAndCopyMyId() {
        View mine = openMine("13800000001");

        assertEquals("林小雨", text(mine, R.id.nickNameTv));
        assertEquals("26岁", text(mine, R.id.ageTv));
        assertEquals(" | 广东", text(mine, R.id.locationTv));
        assertEquals("手机已认证", text(mine, R.id.phoneTv));
        assertEquals("实名已认证", text(mine, R.id.nameTv));
        assertEquals("800支", text(mine, R.id.finishRoseTv));
        // No red point of the account is marked seen yet.
        waitUntil(() -> mine.findViewById(R.id.roseRedPointView).getVisibility() == View.VISIBLE);

        click(mine, R.id.copyIdTv);
        assertEquals("已复制", latestToast());
        // main is the MainActivity that openMine started; the first clip item must hold the
        // account id as plain text.
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
