/*
 * Opens the first topic above the recommended feed and checks TopicPostListActivity's header and
 * that its list holds only that topic's posts. It then taps the page's add button and checks that
 * AddPostActivity gets the topic as a PostTopic extra and shows its name already chosen.
 */
package cn.calvera.love.zone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.zone.ZoneTest;
import cn.calvera.love.zone.fragment.RecommendPostListFragment;

import org.junit.Test;

/**
 * A topic's page (Z3), opened from the topics above the recommended feed.
 */
public class TopicPostListActivityTest extends ZoneTest {

    @Test
    public void z3TopicShowsItsPostsAndPostsInIt() {
        View feed = openZoneTab("13800000002", RecommendPostListFragment.class).getView();
        RecyclerView topics = feed.findViewById(R.id.topicRecyclerView);
        // The topic rows only exist after layout, so the window is laid out before child 0 is
        // tapped.
        layout(topics.getRootView());
        topics.getChildAt(0).findViewById(R.id.topView).performClick();
        TopicPostListActivity page = follow(main, TopicPostListActivity.class);
        View root = page.getWindow().getDecorView();
        RecyclerView posts = page.findViewById(R.id.postRecyclerView);
        // The header and rows are asserted only after the list has items, since the page loads its
        // data after it opens.
        waitUntil(() -> posts.getAdapter().getItemCount() > 0);

        assertEquals("周末去哪儿", text(root, R.id.titleView));
        assertEquals("分享你的周末", text(root, R.id.topicDescView));
        assertEquals("2参与", text(root, R.id.topicUsedNumView));
        assertNotNull(row(root, "去海边走走"));
        // A post from the feed that belongs to another topic must not be listed here; row returns
        // null for it.
        assertNull(row(root, "自己做的红烧肉"));

        page.findViewById(R.id.addPostBtn).performClick();
        AddPostActivity add = follow(page, AddPostActivity.class);
        // The topic is passed on as the Parcelable extra topic, here with id 1.
        assertEquals(1L, ((PostTopic) add.getIntent().getParcelableExtra("topic")).id);
        assertEquals("周末去哪儿", text(add.getWindow().getDecorView(), R.id.topicTextView));
    }
}
