/*
 * Runs the zone tab's row actions against the seeded backend: the contents of both feeds, like and
 * unlike, reporting, deleting, picture and video preview, and the like-then-chat action on another
 * user's post. Each test opens the tab through ZoneTest, acts on a row found by its text, and
 * checks the screen, the latest toast and, through records, the request body the backend received.
 * z10 and z11 change backend data with StandIns.control first, because those changes have to be in
 * place before openZoneTab loads the feed.
 */
package cn.calvera.love.zone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.account.activity.ImagePreviewActivity;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.zone.ZoneTest;
import cn.calvera.love.zone.activity.PostVideoPlayerActivity;
import cn.calvera.love.zone.activity.TopicPostListActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.StandIns;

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
        // The first topic's id reaches TopicPostListActivity as the long extra topicId; 0 is only
        // the default used when the extra is missing.
        assertEquals(1L, topic.getIntent().getLongExtra("topicId", 0));
    }

    @Test
    public void z2FriendsPostsAreMineAndMyFriends() {
        // No page is waited on here, because the friends' feed is a separate child fragment whose
        // list is waited on below.
        openZoneTab("13800000001", null);
        View friends = page(NormalPostListFragment.class).getView();
        RecyclerView posts = friends.findViewById(R.id.postRecyclerView);
        waitUntil(() -> posts.getAdapter().getItemCount() > 0);

        assertNotNull(row(friends, "周末爬了梧桐山"));
        assertNotNull(row(friends, "去海边走走"));
        // A post shown in the recommended feed is absent from the friends' feed.
        assertNull(row(friends, "自己做的红烧肉"));
    }

    @Test
    public void z6LikeThenUnlikeAPost() {
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();
        // The row is looked up again for every read, since the list can rebind its views when the
        // count changes.
        assertEquals("1", text(row(feed, "自己做的红烧肉"), R.id.praiseNumTextView));

        row(feed, "自己做的红烧肉").findViewById(R.id.praiseLayout).performClick();
        // The second tap on praiseLayout, on the now-liked post, unlikes it; that is sent to
        // zone/dislike and checked below.
        waitUntil(() -> "2".equals(text(row(feed, "自己做的红烧肉"), R.id.praiseNumTextView)));
        assertEquals("点赞成功", latestToast());

        row(feed, "自己做的红烧肉").findViewById(R.id.praiseLayout).performClick();
        waitUntil(() -> "1".equals(text(row(feed, "自己做的红烧肉"), R.id.praiseNumTextView)));
        assertEquals(1, records("zone/dislike").size());
    }

    @Test
    public void z8ReportAPost() {
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();
        row(feed, "自己做的红烧肉").findViewById(R.id.moreImageView).performClick();
        View menu = popupContent();
        // On another user's post the menu hides delete and leaves report.
        assertEquals(View.GONE, menu.findViewById(R.id.deleteLayout).getVisibility());
        menu.findViewById(R.id.reportLayout).performClick();
        waitUntil(() -> "举报成功".equals(latestToast()));
        // The complaint body names the post by its zoneId, here 5003.
        assertEquals(5003, records("zone/complaint").get(0).getAsJsonObject().getAsJsonObject("body").get("zoneId").getAsInt());

        row(feed, "自己做的红烧肉").findViewById(R.id.moreImageView).performClick();
        // Reopening the menu shows the reported state, so the row remembers the complaint after
        // the request.
        assertEquals("已举报", text(popupContent(), R.id.complaintTextView));
    }

    @Test
    public void z9DeleteMyPost() {
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();
        row(feed, "去海边走走").findViewById(R.id.moreImageView).performClick();
        View menu = popupContent();
        assertEquals(View.GONE, menu.findViewById(R.id.reportLayout).getVisibility());
        menu.findViewById(R.id.deleteLayout).performClick();

        // The row leaves the feed without a refresh, and the remove request names post 5001.
        waitUntil(() -> row(feed, "去海边走走") == null);
        assertEquals("删除成功", latestToast());
        assertEquals(5001, records("zone/remove").get(0).getAsJsonObject().getAsJsonObject("body").get("zoneId").getAsInt());
    }

    @Test
    public void z10PreviewPicturesAndVideo() {
        // Adds video and vframe fields to post 5003 before the feed loads, pointing at files under
        // the backend base URL, so that post's picture tile opens the video player instead of the
        // preview.
        StandIns.control("merge?coll=posts&field=id&value=5003", "{\"video\": \"" + files() + "post/5003.mp4\", \"vframe\": \""
                + files() + "post/5003.jpg\"}");
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();
        RecyclerView pictures = row(feed, "周末爬了梧桐山").findViewById(R.id.picRecyclerView);
        // Tapping the second tile of a two-picture post opens the preview on index 1 of 2.
        pictures.getChildAt(1).performClick();
        ImagePreviewActivity preview = follow(main, ImagePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The visit is counted by a request of its own, as the preview opens.
        waitUntil(() -> records("zone/visitNum").size() == 1);

        ((RecyclerView) row(feed, "自己做的红烧肉").findViewById(R.id.picRecyclerView)).getChildAt(0).performClick();
        PostVideoPlayerActivity player = follow(main, PostVideoPlayerActivity.class);
        // The player gets the video URL, unchanged, as its url extra.
        assertEquals(files() + "post/5003.mp4", player.getIntent().getStringExtra("url"));
    }

    @Test
    public void z11ContactThePoster() {
        // 林小雨 is a VIP: her likes are free however many she made today.
        StandIns.control("fixed?path=freeLikes", "0");
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();
        row(feed, "自己做的红烧肉").findViewById(R.id.avatarImageView).performClick();
        AccountDetailsActivity details = follow(main, AccountDetailsActivity.class);
        // Tapping the avatar opens the poster's profile with accountId 1003.
        assertEquals(1003L, details.getIntent().getLongExtra("accountId", 0));

        assertEquals("喜欢", text(row(feed, "自己做的红烧肉"), R.id.operationTextView));
        // The first tap on operationLayout likes the poster, which sends memberId 1003 to
        // im/likeone, and the label switches to the chat label. The second tap then opens
        // ChatActivity with targetTxId 21003.
        row(feed, "自己做的红烧肉").findViewById(R.id.operationLayout).performClick();
        waitUntil(() -> "聊天".equals(text(row(feed, "自己做的红烧肉"), R.id.operationTextView)));
        assertEquals(1003, records("im/likeone").get(0).getAsJsonObject().getAsJsonObject("body").get("memberId").getAsInt());

        row(feed, "自己做的红烧肉").findViewById(R.id.operationLayout).performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        assertEquals("21003", chat.getIntent().getStringExtra("targetTxId"));
    }

    private static JsonArray records(String path) {
        // Parses the JSON array of requests StandIns recorded for a path; the tests read the first
        // entry's body.
        return JsonParser.parseString(StandIns.control("records?path=" + path, null)).getAsJsonArray();
    }

    private static String files() {
        // Built from the backend_base_url string resource, so the file URLs match the ones the app
        // builds from the same base.
        return CYApplication.getInstance().getString(R.string.backend_base_url) + "files/";
    }
}
