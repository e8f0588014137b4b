/*
 * Sets the partner height range from the mine tab's conditions screen. Both wheels of the range
 * dialog are moved and the shown range is checked. The save request is then inspected for the two
 * bounds and an untouched region field.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;
import cn.calvera.love.mine.fragment.ChooseHeightRangeDialog;
import cn.calvera.love.widgets.WheelPicker;

import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Editing my partner conditions from the mine tab (M6).
 */
public class ConditionActivityTest extends MineTest {

    @Test
    public void m6SetAHeightRange() {
        ConditionActivity condition = openEntry("13800000002", R.id.conditionLay, ConditionActivity.class);
        // A range that was never set shows 不限.
        assertEquals("不限", text(condition, R.id.heightTv));

        click(condition, R.id.heightLay);
        View heights = dialogFragment(condition, ChooseHeightRangeDialog.class).getView();
        ((WheelPicker) heights.findViewById(R.id.startHeightChooser)).setSelectedItemPosition(21);
        ((WheelPicker) heights.findViewById(R.id.endHeightChooser)).setSelectedItemPosition(31);
        // Start position 21 gives 160cm and end position 31 gives 170cm, so both wheels step 1cm
        // from the same base.
        click(heights, R.id.confirmBtn);
        assertEquals("160cm-170cm", text(condition, R.id.heightTv));

        click(condition, R.id.rightTxtView);
        waitUntil(() -> "保存成功".equals(latestToast()));
        JsonObject sent = records("account/spouse/detail/update").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(160, sent.get("minHeight").getAsInt());
        assertEquals(170, sent.get("maxHeight").getAsInt());
        // The untouched province still goes out, as the string "0".
        assertEquals("0", sent.get("province").getAsString());
    }
}
