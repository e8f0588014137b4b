/*
 * Covers PostDetailActivity from three directions. It is opened from a feed row, where openDetail
 * waits until the detail's content shows the tapped words. It is started directly with a postId
 * the backend does not know. And it is used through its comment box. Comment counts are read from
 * child views, so the comments helper lays the window out before every read; a removal is checked
 * both on screen and in StandIns' record of comment/remove requests.
 */
package cn.calvera.love.zone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.zone.ZoneTest;
import cn.calvera.love.zone.fragment.RecommendPostListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.StandIns;

/**
 * A post's detail page (Z5) with its comments (Z7), opened from a row of the recommended feed.
 */
public class PostDetailActivityTest extends ZoneTest {

    private PostDetailActivity openDetail(String phone, String words) {
        View feed = openZoneTab(phone, RecommendPostListFragment.class).getView();
        row(feed, words).performClick();
        PostDetailActivity detail = follow(main, PostDetailActivity.class);
        // The post loads asynchronously, so the wait is for the content text itself rather than
        // for the activity to exist.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.contentTextView).contains(words));
        return detail;
    }

    private static RecyclerView comments(PostDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Lays the window out on every call, because waitUntil polls this repeatedly and rows only
        // become children after layout.
        layout(detail.getWindow().getDecorView());
        return list;
    }

    @Test
    public void z5OwnPostShowsCommentsAndLikers() {
        PostDetailActivity detail = openDetail("13800000001", "去海边走走");
        View root = detail.getWindow().getDecorView();

        assertEquals("周末去哪儿今天天气真好，去海边走走", text(root, R.id.contentTextView));
        assertEquals("深圳", text(root, R.id.addressTextView));
        // On one's own post operationLayout is hidden, and the page shows exactly two tabs.
        assertEquals(View.GONE, detail.findViewById(R.id.operationLayout).getVisibility());
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        waitUntil(() -> comments(detail).getChildCount() == 1);
        assertEquals("拍得真好看", text(comments(detail).getChildAt(0), R.id.contentTextView));
    }

    @Test
    public void z5RemovedPostIsReported() {
        signIn("13800000002");
        // Started with a postId, 4999, for which the backend has no post, and postAccId 1003 as
        // the poster.
        Intent intent = new Intent(CYApplication.getInstance(), PostDetailActivity.class).putExtra("postId", 4999L).putExtra("postAccId", 1003L);
        PostDetailActivity detail = start(PostDetailActivity.class, intent);
        // The screen reports the missing post by finishing on its own after showing the toast.
        waitUntil(detail::isFinishing);
        assertEquals("该动态不存在", latestToast());
    }

    @Test
    public void z7CommentThenDeleteOwnComment() {
        PostDetailActivity detail = openDetail("13800000002", "自己做的红烧肉");
        ((EditText) detail.findViewById(R.id.tuikit_chat_message_input)).setText("看起来很好吃");
        // The comment is typed into the chat input the page embeds and sent with its send button.
        // It then appears as the only row, and commentNumTextView goes to 1.
        detail.findViewById(R.id.tuikit_send_btn).performClick();
        waitUntil(() -> comments(detail).getChildCount() == 1);
        View comment = comments(detail).getChildAt(0);
        assertEquals("看起来很好吃", text(comment, R.id.contentTextView));
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.commentNumTextView));

        comment.findViewById(R.id.moreImageView).performClick();
        // The menu of an own comment offers only deleting it.
        View menu = popupContent();
        assertEquals(View.GONE, menu.findViewById(R.id.reportLayout).getVisibility());
        menu.findViewById(R.id.deleteLayout).performClick();
        // Deleting removes the row from the list, and exactly one comment/remove request is
        // recorded for it.
        waitUntil(() -> comments(detail).getChildCount() == 0);

        JsonArray removed = JsonParser.parseString(StandIns.control("records?path=comment/remove", null)).getAsJsonArray();
        assertEquals(1, removed.size());
    }
}
