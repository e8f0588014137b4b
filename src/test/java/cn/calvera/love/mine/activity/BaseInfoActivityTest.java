/*
 * Edits base info from the mine tab. One test picks a new height on the wheel dialog and saves,
 * checking that the update request still carries the untouched education field. The other checks
 * that closing asks to save only when a field differs from what was loaded.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.ChooseHeightDialog;
import cn.calvera.love.widgets.WheelPicker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Editing my base info from the mine tab (M4).
 */
public class BaseInfoActivityTest extends MineTest {

    @Test
    public void m4EditMyHeight() {
        BaseInfoActivity info = openEntry("13800000002", R.id.basicInfoLay, BaseInfoActivity.class);
        waitUntil(() -> "178cm".equals(text(info, R.id.heightTv)));
        assertEquals("陈浩", text(info, R.id.finishNickNameTv));

        click(info, R.id.heightLay);
        ChooseHeightDialog height = dialogFragment(info, ChooseHeightDialog.class);
        ((WheelPicker) height.getView().findViewById(R.id.heightChooser)).setSelectedItemPosition(40);
        click(height.getView(), R.id.confirmBtn);
        assertEquals("180cm", text(info, R.id.heightTv));

        // Saving sends the whole detail, so education, never touched here, still arrives with the
        // account's stored value.
        click(info, R.id.rightTxtView);
        waitUntil(() -> "保存成功".equals(latestToast()));
        assertTrue(info.isFinishing());
        JsonObject sent = records("account/detail/update").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(180, sent.get("height").getAsInt());
        assertEquals("MASTER", sent.get("education").getAsString());
    }

    @Test
    public void backAsksToSaveOnlyAfterAChange() {
        // The loaded 165cm height marks the moment the form is filled, so the edits below are
        // compared against the loaded values.
        BaseInfoActivity info = openEntry("13800000001", R.id.basicInfoLay, BaseInfoActivity.class);
        waitUntil(() -> "165cm".equals(text(info, R.id.heightTv)));

        ((TextView) info.findViewById(R.id.singelSignTv)).setText("喜欢安静的周末");
        click(info, R.id.closeBtn);
        assertEquals("资料已修改，是否需要保存？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(info.isFinishing());

        ((TextView) info.findViewById(R.id.singelSignTv)).setText("认真找一个人过日子");
        // reset clears the remembered latest dialog, so the null check below proves the second
        // close raised no new one. The second signature text must match the loaded one, since no
        // change is reported.
        ShadowAlertDialog.reset();
        click(info, R.id.closeBtn);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(info.isFinishing());
    }
}
