package cn.calvera.love.chat.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.chat.fragment.ChatMainPanelFragment;
import cn.calvera.love.chat.fragment.ChatMessageListFragment;

import org.junit.Test;

/**
 * People nearby, opened from the message list of the chat tab (H6).
 */
public class PeopleNearbyActivityTest extends AppTest {

    @Test
    public void h6SeePeopleNearbyAndOpenOne() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.chatTab).performClick();
        idle();
        ChatMainPanelFragment panel = find(main.getSupportFragmentManager().getFragments(), ChatMainPanelFragment.class);
        ChatMessageListFragment messages = find(panel.getChildFragmentManager().getFragments(), ChatMessageListFragment.class);
        RecyclerView list = messages.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("附近的人", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
        row.findViewById(R.id.topPanel).performClick();
        PeopleNearbyActivity nearby = follow(main, PeopleNearbyActivity.class);

        waitUntil(() -> nearby.findViewById(R.id.refreshBtn).isEnabled());
        nearby.findViewById(R.id.avatarView1).performClick();
        AccountDetailsActivity profile = follow(nearby, AccountDetailsActivity.class);
        assertEquals(1001L, profile.getIntent().getLongExtra("accountId", 0));
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
