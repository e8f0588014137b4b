package cn.calvera.love.zone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.zone.ZoneTest;
import cn.calvera.love.zone.activity.TopicPostListActivity;

import org.junit.Test;

/**
 * The zone tab of the main screen: the recommended feed with its topics (Z1), the friends' feed
 * (Z2) and what a row of them offers.
 */
public class PostMainFragmentTest extends ZoneTest {

    @Test
    public void z1RecommendedPostsAndTopicsOpenATopic() {
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();

        assertNotNull(row(feed, "自己做的红烧肉"));
        assertNotNull(row(feed, "周末爬了梧桐山"));
        RecyclerView topics = feed.findViewById(R.id.topicRecyclerView);
        assertEquals(View.VISIBLE, topics.getVisibility());
        assertEquals("周末去哪儿", text(topics.getChildAt(0), R.id.topicNameView));

        topics.getChildAt(0).findViewById(R.id.topView).performClick();
        TopicPostListActivity topic = follow(main, TopicPostListActivity.class);
        assertEquals(1L, topic.getIntent().getLongExtra("topicId", 0));
    }

    @Test
    public void z2FriendsPostsAreMineAndMyFriends() {
        openZoneTab("13800000001", null);
        View friends = page(NormalPostListFragment.class).getView();
        RecyclerView posts = friends.findViewById(R.id.postRecyclerView);
        waitUntil(() -> posts.getAdapter().getItemCount() > 0);

        assertNotNull(row(friends, "周末爬了梧桐山"));
        assertNotNull(row(friends, "去海边走走"));
        assertNull(row(friends, "自己做的红烧肉"));
    }
}
