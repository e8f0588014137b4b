/*
 * Shared helpers for the mine-tab tests and the screens that tab opens. openMine has to run first
 * in a test, since it sets the main field that openEntry and the subclasses use. openEntry builds
 * on it: it taps one entry and follows the activity that tap starts. The other helpers read texts,
 * lay out a RecyclerView 720 wide so that its rows exist, tap and then idle the looper, wait for a
 * dialog fragment, pick a gallery picture through a sheet, and read what reached a backend path.
 */
package cn.calvera.love.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * Base of the mine-tab tests: signs in, opens the main screen on its mine tab (AccountFragment)
 * once the account has arrived, and opens the tab's entries as a tap does.
 */
public abstract class MineTest extends AppTest {

    /**
     * Set by openMine and null until then, so every helper or test that uses it must open the tab
     * first.
     */
    protected MainActivity main;

    /**
     * The mine tab of the main screen, after account/homeInfo has filled it.
     */
    protected View openMine(String phone) {
        signIn(phone);
        main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_MINE);
        View root = main.findViewById(R.id.contentPanel);
        // The id text is only filled once the account data has arrived, so a non-empty IdTv means
        // the tab has loaded.
        waitUntil(() -> text(root, R.id.IdTv).length() > 0);
        return root;
    }

    /**
     * Taps the entry of the mine tab and starts the screen it asks for.
     */
    protected <T extends Activity> T openEntry(String phone, int entryId, Class<T> expected) {
        View root = openMine(phone);
        root.findViewById(entryId).performClick();
        idle();
        // follow gets main because the entry tap starts its activity from the main screen.
        return follow(main, expected);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches from the activity's decor view, so views in other windows such as dialogs are
        // not found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The texts of the view with that id in each row the list shows.
     */
    protected static List<String> rows(Activity activity, int listId, int textId) {
        RecyclerView list = laidOut(activity, listId);
        List<String> texts = new ArrayList<>();
        // Only children created by the layout are read, so rows beyond the 1280 height limit are
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    /**
     * The view of the row at that position of the list.
     */
    protected static View row(Activity activity, int listId, int position) {
        // The index counts the laid-out children, which matches the adapter position here because
        // the list was just laid out from its top and not scrolled.
        return laidOut(activity, listId).getChildAt(position);
    }

    /**
     * The list laid out as on a screen of 720x1280.
     */
    private static RecyclerView laidOut(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // The width is fixed at 720 and the height is at most 1280, so the list takes the height
        // its rows need, up to one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    /**
     * A small picture file, as the gallery or the camera hands one over.
     */
    protected static File picture() throws IOException {
        // Each call makes a new temp file, so pictures from earlier calls are never overwritten.
        File file = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks a picture from the gallery in the photo sheet the activity shows.
     */
    protected static void pickPicture(FragmentActivity activity, Class<? extends DialogFragment> sheet)
            throws IOException {
        // Granted before the tap, because the next activity started for a result is then expected
        // to be the ACTION_PICK request.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        click(dialogFragment(activity, sheet).getView(), R.id.dialog_tv_select);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Taps the view and lets the main looper run, as ButterKnife takes the next tap only after
     * that.
     */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * The dialog fragment of that class the activity shows, waiting for it to be added.
     */
    protected static <T extends DialogFragment> T dialogFragment(FragmentActivity activity, Class<T> cls) {
        // Polls until the activity holds a fragment of the class, then looks it up again to return
        // it.
        waitUntil(() -> find(activity, cls) != null);
        return find(activity, cls);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        // Returns the first top-level support fragment that is an instance of the class,
        // subclasses included; child fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * What the app sent to the backend path, oldest first.
     */
    protected static JsonArray records(String path) {
        return JsonParser.parseString(StandIns.control("records?path=" + path, null)).getAsJsonArray();
    }
}
