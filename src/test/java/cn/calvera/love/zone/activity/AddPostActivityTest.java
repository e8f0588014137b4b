/*
 * Checks the post-publishing screen opened from the zone tab's add button, clicking real views
 * under Robolectric, handing back results from the picker and sub-screens, and reading the
 * requests recorded through StandIns.control. One test walks the whole flow: a picture, a topic
 * and a place, then the published post turning up in the friends list. The others cover a
 * night-mode recreation, the upload-token timer after the screen closes, and the refusal of a
 * text-only post. The private picture helper builds the media item the picker hands back.
 */
package cn.calvera.love.zone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.activity.AddressActivity;
import cn.calvera.love.account.activity.TopicActivity;
import cn.calvera.love.zone.ZoneTest;
import cn.calvera.love.zone.fragment.NormalPostListFragment;
import cn.calvera.love.zone.fragment.RecommendPostListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.StandIns;

/**
 * Publishing a post (Z4) from the zone tab's add button.
 */
public class AddPostActivityTest extends ZoneTest {

    @Test
    public void z4AddingAPostStillStartsAfterADarkModeSwitch() {
        openZoneTab("13800000001", RecommendPostListFragment.class);
        // The main screen is recreated in night mode, and main is reassigned so later lookups use
        // the new instance.
        main = reconfigure(main, "+night");
        // After recreation the zone tab is tapped again and laid out, so the add button is a real
        // view to click.
        main.findViewById(R.id.zoneTab).performClick();
        layOut(main.getWindow().getDecorView());

        page(RecommendPostListFragment.class).getView().findViewById(R.id.addPostBtn).performClick();
        follow(main, AddPostActivity.class);
    }

    @Test
    public void z4PublishPicturesThenFriendsListShowsIt() throws IOException {
        View feed = openZoneTab("13800000001", RecommendPostListFragment.class).getView();
        feed.findViewById(R.id.addPostBtn).performClick();
        AddPostActivity add = follow(main, AddPostActivity.class);

        // The picker it opened hands back one picture, as PictureSelector does.
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertNotNull(picker);
        // The result intent carries the one-picture list in the form PictureSelector reads back.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(
                new ArrayList<>(Collections.singletonList(picture(add, "sea.png")))));
        idle();
        // One picture is enough to enable submit, even before any text is typed.
        assertTrue(add.findViewById(R.id.submitTextView).isEnabled());
        ((EditText) add.findViewById(R.id.contentEditText)).setText("海边的日落");

        add.findViewById(R.id.topicLayout).performClick();
        TopicActivity topics = follow(add, TopicActivity.class);
        RecyclerView topicList = topics.findViewById(R.id.recyclerView);
        waitUntil(() -> topicList.getChildCount() == 3);
        // The third topic row is chosen; the body below records it as topicId 2.
        topicList.getChildAt(2).performClick();
        // Hands the topic screen's result back to the add screen.
        answer(add, topics);
        assertEquals("晒晒美食", text(add.getWindow().getDecorView(), R.id.topicTextView));

        add.findViewById(R.id.addressLayout).performClick();
        AddressActivity places = follow(add, AddressActivity.class);
        RecyclerView placeList = places.findViewById(R.id.recyclerView);
        waitUntil(() -> placeList.getChildCount() > 1);
        assertEquals("不显示位置", text(placeList.getChildAt(0), R.id.titleTextView));
        assertEquals("深圳市", text(placeList.getChildAt(1), R.id.titleTextView));
        // Row 0 hides the place and row 1 is the city; row 2, a district, is chosen.
        placeList.getChildAt(2).performClick();
        answer(add, places);
        assertEquals("深圳市南山区", text(add.getWindow().getDecorView(), R.id.addressTextView));

        // The screen asked for its upload token as it opened; a tap before it has come is refused.
        waitUntil(() -> add.qiNiuToken != null);
        add.findViewById(R.id.submitTextView).performClick();
        waitUntil(add::isFinishing);

        // Only the first recorded post is read; its body carries what was entered.
        JsonArray sent = JsonParser.parseString(StandIns.control("records?path=zone/post", null)).getAsJsonArray();
        JsonObject body = sent.get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals("海边的日落", body.get("content").getAsString());
        assertEquals(2, body.get("topicId").getAsInt());
        assertEquals("深圳市南山区", body.get("position").getAsString());
        // The image is sent as an uploaded file URL containing /files/qn/, not as the local path.
        assertTrue(body.getAsJsonArray("images").get(0).getAsString().contains("/files/qn/"));
        assertEquals("发布成功", latestToast());

        // The add screen's result goes back to main before switching to tab 1, the friends list.
        answer(main, add);
        ((TabLayout) main.findViewById(R.id.tabHost)).getTabAt(1).select();
        View friends = page(NormalPostListFragment.class).getView();
        // The new post only shows after a pull to refresh.
        pullToRefresh(friends.findViewById(R.id.refreshLayout));
        waitUntil(() -> row(friends, "海边的日落") != null);
    }

    /** The upload token, reloaded every 55 minutes while the screen is open, is reloaded no more once it is closed. */
    @Test
    public void z4AClosedScreenReloadsNoUploadToken() {
        openZoneTab("13800000001", RecommendPostListFragment.class);
        TestScheduler clock = new TestScheduler();
        // The computation scheduler is swapped for a virtual clock before the screen starts, so
        // its repeating reload timer runs on that clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        AddPostActivity add = start(AddPostActivity.class);
        waitUntil(() -> add.qiNiuToken != null);
        close(add);

        // The reload, if any, is asked for at once on the calling thread.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Moving the clock 55 minutes would fire one reload if the timer still ran; a single
        // upToken record, from opening, means none followed.
        clock.advanceTimeBy(55, TimeUnit.MINUTES);
        assertEquals(1, JsonParser.parseString(StandIns.control("records?path=zone/upToken", null)).getAsJsonArray().size());
    }

    @Test
    public void z4NoPictureNorVideoIsRefused() {
        openZoneTab("13800000002", RecommendPostListFragment.class);
        AddPostActivity add = start(AddPostActivity.class);
        // Submit starts disabled when no media has been added.
        assertFalse(add.findViewById(R.id.submitTextView).isEnabled());

        ((EditText) add.findViewById(R.id.contentEditText)).setText("只有文字");
        // performClick calls the click listener even on a disabled view, so the screen's own check
        // runs and shows its toast.
        add.findViewById(R.id.submitTextView).performClick();
        idle();

        assertEquals("请上传图片或视频", latestToast());
        // The screen stays open after the refusal.
        assertFalse(add.isFinishing());
    }

    /**
     * Writes an 8×8 PNG into the activity's cache dir and wraps it as an image item whose path and
     * compress path both point at that file, marked compressed and carrying the file's real size.
     */
    private static LocalMedia picture(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setCompressPath(file.getAbsolutePath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        media.setSize(file.length());
        return media;
    }
}
