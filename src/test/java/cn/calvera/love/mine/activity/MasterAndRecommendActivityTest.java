/*
 * Turns on the master-and-recommender entry for account 1001 and checks that it shows while the
 * apprentice entry stays hidden. It then opens the entry and checks the listed master and the
 * relationship type requested.
 */
package cn.calvera.love.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.calvera.love.R;
import cn.calvera.love.account.fragment.MineTest;

import java.util.Arrays;

import org.junit.Test;

import standin.StandIns;

/**
 * My master and recommender record, reached from the mine tab (M18).
 */
public class MasterAndRecommendActivityTest extends MineTest {

    @Test
    public void m18SeeMyMasterAndRecommender() {
        // showMasterRecommend is merged before the mine tab opens, which is when the test reads
        // the entry's visibility.
        StandIns.control("merge?coll=accounts&field=accountId&value=1001", "{\"showMasterRecommend\":true}");
        View mine = openMine("13800000001");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.masterLay).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.apprenticeLay).getVisibility());
        click(mine, R.id.masterLay);
        MasterAndRecommendActivity masters = follow(main, MasterAndRecommendActivity.class);

        assertEquals("师傅及推荐人", text(masters, R.id.titleView));
        waitUntil(() -> rows(masters, R.id.masterRcv, R.id.titleView).equals(Arrays.asList("刘芳")));
        // The list request asks for relationshipType 1.
        assertEquals("1", records("account/user/relationship").get(0).getAsJsonObject()
                .getAsJsonObject("body").get("relationshipType").getAsString());
    }
}
