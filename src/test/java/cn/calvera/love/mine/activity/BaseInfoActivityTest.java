package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.ChooseHeightDialog;
import cn.calvera.love.widgets.WheelPicker;

import com.google.gson.JsonObject;

import org.junit.Test;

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

        click(info, R.id.rightTxtView);
        waitUntil(() -> "保存成功".equals(latestToast()));
        assertTrue(info.isFinishing());
        JsonObject sent = records("account/detail/update").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(180, sent.get("height").getAsInt());
        assertEquals("MASTER", sent.get("education").getAsString());
    }
}
