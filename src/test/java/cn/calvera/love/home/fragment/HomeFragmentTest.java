/*
 * Tests the home tab of the main screen: the recommended list, the same-city list, the filter
 * screen and likes. They sign in as 13800000002 and start MainActivity. shownList then finds the
 * HomeFragment child page whose "type" argument matches, waits until it has rows and lays it out
 * at 720x1280, so that text can read rows by child index. The filter tests open
 * RecommendOptionalsActivity and pick wheel positions in its dialogs. save then hands the activity
 * result back by hand, and recommendRecords, read from StandIns, shows what the next recommend
 * request asked for. The dark-mode tests recreate the main screen first and work on the new
 * instance.
 */
package cn.calvera.love.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.CYApplication;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.home.activity.RecommendOptionalsActivity;
import cn.calvera.love.widgets.WheelPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The home tab of the main screen: the recommended and same-city lists and the filter.
 */
public class HomeFragmentTest extends AppTest {

    @Test
    public void h1BrowseRecommendedPeople() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        // Page type 0 is the recommended list; shownList returns only once that list has at least
        // one row.
        RecyclerView list = shownList(main, 0);

        assertEquals("林小雨", text(list, 0, R.id.nameView));
        assertEquals("26岁 | 广东", text(list, 0, R.id.infoView));
        // The recommended list for this account holds five people, and the first row shows that
        // person's age and province.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** Switched to dark mode, the main screen is created again and keeps one fragment per tab. */
    @Test
    public void h1AfterADarkModeSwitchTheHomeListStillShowsItsRows() {
        MainActivity again = afterADarkModeSwitch();

        // Recreating the screen must not add a second HomeFragment next to one restored from saved
        // state.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        assertEquals("林小雨", text(shownList(again, 0), 0, R.id.nameView));
        again.findViewById(R.id.mineTab).performClick();
        // Only fragments that have a view and are not hidden are named, so after tapping the mine
        // tab the account page must be the only one visible.
        assertEquals("[AccountFragment]", again.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null && !f.isHidden())
                .map(f -> f.getClass().getSimpleName()).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void h2BrowseSameCityPeople() {
        signIn("13800000002");
        // The start located 陈浩 (who lives in 深圳) in 杭州, as the location service names it.
        LocationInfo located = new LocationInfo();
        located.city = "杭州市";
        // The location goes into CacheData before MainActivity starts, so the same-city page reads
        // this city from its first load.
        CacheData.getInstance().setLocationInfo(located);
        MainActivity main = start(MainActivity.class);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabHost)).getTabAt(1).select();
        RecyclerView list = shownList(main, 1);

        // Only 王静怡 and 张伟 live in 杭州; the row shows the city.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王静怡", text(list, 0, R.id.nameView));
        assertEquals("31岁 | 杭州", text(list, 0, R.id.infoView));
        assertEquals("张伟", text(list, 1, R.id.nameView));
    }

    @Test
    public void h3SetRecommendationFilter() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        shownList(main, 0);
        main.findViewById(R.id.chooserBtn).performClick();
        RecommendOptionalsActivity options = follow(main, RecommendOptionalsActivity.class);

        // Wheel rows 3 and 13 are the 20 and 30 year entries, and the label below checks that.
        pickAges(options, 3, 13); // 20岁 - 30岁
        options.findViewById(R.id.locationLayout).performClick();
        idle();
        View places = dialog(options).getView();
        WheelPicker provinces = places.findViewById(R.id.locationChooser);
        String[] names = options.getResources().getStringArray(R.array.province);
        // The row is looked up in the province array the wheel uses, so the position holds even if
        // the array's order differs.
        int guangdong = java.util.Arrays.asList(names).indexOf("广东");
        provinces.setSelectedItemPosition(guangdong);
        places.findViewById(R.id.confirmBtn).performClick();
        idle();
        assertEquals("20岁 - 30岁", ((TextView) options.findViewById(R.id.ageTextView)).getText().toString());
        assertEquals("广东", ((TextView) options.findViewById(R.id.locationTextView)).getText().toString());

        // Nothing reaches the home screen until save hands over the activity result.
        save(main, options);

        // The home screen reloads the saved filter, shows it and asks for recommendations under it.
        TextView choice = main.findViewById(R.id.choiceTextView);
        // The wait needs both the label and a recommend request carrying province, because the
        // label can update before the new request goes out.
        waitUntil(() -> "广东".equals(choice.getText().toString()) && lastRecommendBody().has("province"));
        JsonObject body = lastRecommendBody();
        assertEquals("广东", body.get("province").getAsString());
        assertEquals(20, body.get("minAge").getAsInt());
        assertEquals(30, body.get("maxAge").getAsInt());
        // 王静怡 (31) and 张伟 (34) live in 浙江: 林小雨, 刘芳 and 赵磊 are left.
        waitUntil(() -> shownList(main, 0).getAdapter().getItemCount() == 3);

        // Set back to 不限 and saved, the ages bound the next list no more.
        int asked = recommendRecords().size();
        main.findViewById(R.id.chooserBtn).performClick();
        RecommendOptionalsActivity again = follow(main, RecommendOptionalsActivity.class);
        // Reopening the filter must first show the saved range, which proves the range was stored
        // before it is cleared.
        waitUntil(() -> "20岁 - 30岁".equals(((TextView) again.findViewById(R.id.ageTextView)).getText().toString()));
        // Row 0 of both wheels is 不限, which leaves the range open at both ends.
        pickAges(again, 0, 0);
        save(main, again);
        waitUntil(() -> recommendRecords().size() > asked);
        // With no bound chosen, the request leaves out both minAge and maxAge rather than sending
        // placeholder values.
        assertFalse(lastRecommendBody().has("minAge") || lastRecommendBody().has("maxAge"));
    }

    /** After a dark-mode switch a saved filter still refreshes the list the home tab shows. */
    @Test
    public void h3AfterADarkModeSwitchASavedFilterRefreshesTheShownList() {
        MainActivity again = afterADarkModeSwitch();
        // Five rows means the recreated screen has finished its first unfiltered load before the
        // filter is changed.
        waitUntil(() -> shownList(again, 0).getAdapter().getItemCount() == 5);
        again.findViewById(R.id.chooserBtn).performClick();
        RecommendOptionalsActivity options = follow(again, RecommendOptionalsActivity.class);
        pickAges(options, 3, 13); // 20岁 - 30岁
        save(again, options);
        // 王静怡 (31) and 张伟 (34) are left out.
        waitUntil(() -> shownList(again, 0).getAdapter().getItemCount() == 3);
    }

    /** Signs 陈浩 in, shows the home list and switches to dark mode; answers the main screen created again. */
    private MainActivity afterADarkModeSwitch() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        shownList(main, 0);
        // The "+night" qualifier changes the configuration, which recreates the activity.
        reconfigure(main, "+night");
        // The instance passed in is destroyed by the recreation, so the new one is taken from the
        // application's top activity.
        return (MainActivity) CYApplication.getInstance().getTopActivity();
    }

    /** Picks the range's start and end rows in the filter's age dialog and confirms them. */
    private static void pickAges(RecommendOptionalsActivity options, int start, int end) {
        options.findViewById(R.id.ageLayout).performClick();
        idle();
        // The age dialog is found as the activity's last added fragment, which dialog takes to be
        // the one just shown.
        View ages = dialog(options).getView();
        ((WheelPicker) ages.findViewById(R.id.startAgeChooser)).setSelectedItemPosition(start);
        ((WheelPicker) ages.findViewById(R.id.endAgeChooser)).setSelectedItemPosition(end);
        ages.findViewById(R.id.confirmBtn).performClick();
        // idle lets the confirm click update the filter screen's label before the caller reads it.
        idle();
    }

    /** Saves the filter and hands its result back to the main screen, which asked for it. */
    private static void save(MainActivity main, RecommendOptionalsActivity options) {
        options.findViewById(R.id.confirmBtn).performClick();
        // Confirming saves the filter and finishes the activity; the wait makes sure it is
        // finishing before the result is handed on.
        waitUntil(options::isFinishing);
        // Robolectric delivers no result by itself, so RESULT_OK is passed to the main screen for
        // the intent it started for a result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void h3AgeRangeEndingBeforeItStartsIsRefused() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.chooserBtn).performClick();
        RecommendOptionalsActivity options = follow(main, RecommendOptionalsActivity.class);
        options.findViewById(R.id.ageLayout).performClick();
        idle();
        DialogFragment ages = dialog(options);
        ((WheelPicker) ages.getView().findViewById(R.id.startAgeChooser)).setSelectedItemPosition(13); // 30岁
        ((WheelPicker) ages.getView().findViewById(R.id.endAgeChooser)).setSelectedItemPosition(3); // 20岁
        ages.getView().findViewById(R.id.confirmBtn).performClick();
        idle();

        // The toast says the start age must be less than the end age.
        assertEquals("起始年龄需要小于结束年龄", latestToast());
        // The dialog stays added, so the user can correct the range.
        assertTrue(ages.isAdded());
        // The label keeps its earlier value, and no part of the refused range is applied.
        assertEquals("不限 - 不限", ((TextView) options.findViewById(R.id.ageTextView)).getText().toString());
    }

    @Test
    public void h4LikeAUser() {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        // settledList waits out the refresh that would redraw the rows after the like below.
        RecyclerView list = settledList(main);

        list.getChildAt(0).findViewById(R.id.operationLayout).performClick();
        // The like counts as sent once the backend has recorded a request on im/likeone that
        // mentions 1001.
        waitUntil(() -> StandIns.control("records?path=im/likeone", null).contains("1001"));
        // After the like the row's button reads 聊天; shownList is called again because the rows may
        // have been rebound.
        waitUntil(() -> "聊天".equals(text(shownList(main, 0), 0, R.id.operationTextView)));

        // A liked user's button opens the chat with her.
        shownList(main, 0).getChildAt(0).findViewById(R.id.operationLayout).performClick();
        // A second tap on the same button now starts the chat instead of liking again.
        android.content.Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.calvera.love.chat.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("21001", chat.getStringExtra("targetTxId"));
    }

    /**
     * Past the day's free likes a like asks for a friend request instead: 陈浩 (no VIP) uses his
     * free card first, then 20 of his 500 roses.
     */
    @Test
    public void h4LikesPastTheFreeOnesOfTheDayAskForAFriendRequest() {
        // With no free likes, every like in this test goes straight to the friend-request dialog.
        StandIns.control("fixed?path=freeLikes", "0");
        // The account gets exactly one free friend card, so the first request uses it and the
        // second costs roses.
        StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{\"friendCard\": 1}");
        signIn("13800000002");
        RecyclerView list = settledList(start(MainActivity.class));

        // Rows 1 and 2 are used, so each like goes to a user who was not liked before.
        likeAndRequest(list, 1, "使用免费好友申请卡");
        likeAndRequest(list, 2, "消耗20玫瑰，加好友");
        // Merging an empty object changes no field and gives back the stored account, so the card
        // and rose counts can be read.
        JsonObject me = JsonParser.parseString(StandIns.control("merge?coll=accounts&field=accountId&value=1002", "{}")).getAsJsonObject();
        assertEquals(0, me.get("friendCard").getAsInt());
        // 500 roses less the 20 the second request cost leaves 480.
        assertEquals(480, me.get("roseNum").getAsInt());
    }

    /** Likes the row's user and sends the friend request with the dialog's button that says so. */
    private static void likeAndRequest(RecyclerView list, int row, String button) {
        list.getChildAt(row).findViewById(R.id.operationLayout).performClick();
        // The wait holds until the latest alert's positive button carries the expected label, so
        // an older dialog still on top is not clicked.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && button.equals(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
        // The toast count is taken first, so an earlier "sent" toast cannot satisfy the wait
        // below.
        int toasts = ShadowToast.shownToastCount();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts && "好友请求已发送".equals(latestToast()));
    }

    /**
     * The recommended list once the start has loaded it, then the saved filter and the list again
     * under it; a like answered before that second list would be undone by it.
     */
    private static RecyclerView settledList(MainActivity main) {
        // A cached recommend result shows the first load is done, and only then is the list's
        // refresh state worth reading.
        waitUntil(() -> CacheData.getInstance().getRecommendInfo() != null);
        RecyclerView list = shownList(main, 0);
        // The list's parent is the refresh layout, whose private state reaches None once the
        // reload under the saved filter has finished.
        waitUntil(() -> "None".equals(String.valueOf(field(list.getParent(), "state"))));
        return list;
    }

    private static JsonObject lastRecommendBody() {
        JsonArray records = recommendRecords();
        // The last record is the newest request, and its "body" holds the filter fields the home
        // screen sent.
        return records.get(records.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }

    private static JsonArray recommendRecords() {
        // Every request the app sent to account/recommend, oldest first as the comparisons with
        // the last entry assume.
        return JsonParser.parseString(StandIns.control("records?path=account/recommend", null)).getAsJsonArray();
    }

    private static DialogFragment dialog(androidx.fragment.app.FragmentActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The newest fragment is taken to be the dialog just opened, which holds only right after
        // it was shown.
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    /** The list of the home page of the given type (0 recommended, 1 same city), once it shows rows. */
    private static RecyclerView shownList(MainActivity main, int type) {
        // The main screen's first fragment is taken to be the HomeFragment, which holds while the
        // home tab is the one first added.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                // Only a page that already has a view is used; the type argument is compared as a
                // boxed Integer, since the page stores it as a Serializable.
                if (page.getView() != null && Integer.valueOf(type).equals(page.getArguments().getSerializable("type"))) {
                    list[0] = page.getView().findViewById(R.id.recyclerView);
                }
            }
            // The wait holds until the page exists and its adapter has at least one row.
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        // Without a measure and layout the RecyclerView has no child views, and getChildAt would
        // return null.
        relayout(list[0]);
        return list[0];
    }

    private static void relayout(RecyclerView list) {
        // A fixed 720x1280 size makes the first rows become children in adapter order.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    private static String text(RecyclerView list, int row, int id) {
        // Row is a child index, which matches the adapter position only while the list has not
        // been scrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
