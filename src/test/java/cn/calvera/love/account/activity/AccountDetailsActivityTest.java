/*
 * Drives the home screen as a signed-in user through to another member's profile and checks what
 * it shows: name, description, like control, chat group, the tag row and the posts tab. Adapters
 * fill in asynchronously, so every read of a view comes after a waitUntil on its data. The local
 * layout helper forces a fixed 720 by 1280 measure and layout, so that getChildAt returns real
 * rows and positions can be compared under Robolectric.
 */
package cn.calvera.love.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.fragment.AccountTrendsFragment;
import cn.calvera.love.home.fragment.HomeFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/**
 * Another user's profile, opened from the home list (H7).
 */
public class AccountDetailsActivityTest extends AppTest {

    @Test
    public void h7ViewAnotherUsersProfile() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A one-slot array lets the waitUntil lambda hand the found list back out, because a
        // lambda cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            Fragment page = home.getChildFragmentManager().getFragments().get(0);
            list[0] = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            // The wait ends only when the first home page has a view and its adapter already holds
            // at least one row.
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without this step.
        layout(list[0]);
        list[0].getChildAt(0).performClick();
        AccountDetailsActivity profile = follow(main, AccountDetailsActivity.class);

        TextView name = profile.findViewById(R.id.nameView);
        waitUntil(() -> "林小雨".equals(name.getText().toString()));
        assertEquals("认真找一个人过日子", ((TextView) profile.findViewById(R.id.descView)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_zan).getVisibility());
        // The group she is in is listed on her profile.
        waitUntil(() -> profile.findViewById(R.id.ll_chat_group).getVisibility() == View.VISIBLE);
        RecyclerView groups = profile.findViewById(R.id.chatGroupView);
        layout(groups);
        assertEquals("深圳单身交友群", ((TextView) groups.getChildAt(0).findViewById(R.id.chatGroupNameView)).getText().toString());
        // Her name sits under the cover picture, and her tags share a row.
        RecyclerView tags = profile.findViewById(R.id.accountTagView);
        waitUntil(() -> tags.getAdapter().getItemCount() == 2);
        // The whole decor view is laid out so that the cover and the name get window positions
        // relative to each other, not just sizes of their own.
        layout(profile.getWindow().getDecorView());
        View cover = profile.findViewById(R.id.picturesView);
        int[] c = new int[2], n = new int[2];
        cover.getLocationInWindow(c);
        name.getLocationInWindow(n);
        // The name's top must be at or below the cover's bottom edge: with the cover at y 0 and
        // 400 high, the name has to start at y 400 or lower.
        assertTrue(n[1] >= c[1] + cover.getHeight());
        // Equal tops mean the two tags were placed side by side rather than wrapped onto separate
        // lines.
        assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(1).getTop());

        // The posts tab lists her posts.
        ((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView posts = profile.findViewById(R.id.trendsRecyclerView);
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        layout(posts);
        assertEquals("周末去哪儿今天天气真好，去海边走走", ((TextView) posts.getChildAt(0).findViewById(R.id.contentTextView)).getText().toString());
    }

    /**
     * EXACTLY specs force the view to the full 720 by 1280 whatever its layout params ask for, and
     * layout then places it at the origin.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
