/*
 * Toggles one hobby tag on the tag screen and checks that saving sends the full selected tag id
 * list.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;

import java.util.Arrays;

import org.junit.Test;

/**
 * Editing my tags from the mine tab (M5).
 */
public class TagActivityTest extends MineTest {

    @Test
    public void m5AddAHobbyTag() {
        TagActivity tags = openEntry("13800000002", R.id.tagLay, TagActivity.class);
        waitUntil(() -> rows(tags, R.id.hobbyRcv, R.id.tagView).equals(Arrays.asList("旅行", "摄影", "美食")));
        assertEquals(Arrays.asList("温柔", "幽默", "稳重"), rows(tags, R.id.characterRcv, R.id.tagView));

        // Clicking the first hobby row changes the selection; the saved ids 1, 2 and 5 are the
        // whole selection after that click, not just the changed tag.
        click(row(tags, R.id.hobbyRcv, 0), R.id.tagView);
        click(tags, R.id.rightTxtView);

        waitUntil(() -> "保存成功".equals(latestToast()));
        assertEquals("[1,2,5]", records("account/detail/tags/update").get(0).getAsJsonObject()
                .getAsJsonObject("body").get("tagIds").toString());
    }
}
