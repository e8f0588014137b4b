/*
 * Shared base for the chat tests. openChatTab signs in, starts MainActivity, taps the chat tab,
 * finds the ChatMainPanelFragment and selects the pager page whose fragment has the asked class;
 * it sets main and panel, which subclasses use afterwards. The other helpers read the bodies the
 * backend recorded for a path, merge fields into seed accounts, and find and tap views by the text
 * they show. Views are laid out before searching, so list rows and text views exist.
 */
package cn.calvera.love.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;
import cn.calvera.love.chat.fragment.ChatMainPanelFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandIns;

/**
 * Chat tests start at the main screen's chat tab, as the app opens it after a login.
 */
public abstract class ChatAppTest extends AppTest {

    protected MainActivity main;
    protected ChatMainPanelFragment panel;

    /** Signs in, opens the main screen and its chat tab, and answers the tab page's fragment. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T openChatTab(String phone, Class<T> page) {
        signIn(phone);
        main = start(MainActivity.class);
        main.findViewById(R.id.chatTab).performClick();
        idle();
        // Reset so a panel left from an earlier call is never reused; if no panel fragment is
        // found, the loop below fails on null.
        panel = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatMainPanelFragment) panel = (ChatMainPanelFragment) f;
        }
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ViewPager pager = panel.getView().findViewById(R.id.contentPanel);
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    // A page is selected only when getItem returns the very fragment instance held
                    // by the child fragment manager.
                    if (((FragmentPagerAdapter) pager.getAdapter()).getItem(i) == f) panel.setCurrentItem(i);
                }
                idle();
                return (T) f;
            }
        }
        // Reached when no child fragment of the panel is an instance of the class.
        throw new AssertionError("no " + page.getSimpleName() + " in the chat tab");
    }

    /** The bodies the backend stand-in received on the path, oldest first. */
    protected static JsonArray sentTo(String path) {
        JsonArray bodies = new JsonArray();
        // Keeps only the body of each recorded request and drops the rest of the record.
        for (JsonElement r : JsonParser.parseString(StandIns.control("records?path=" + path, null)).getAsJsonArray()) {
            bodies.add(r.getAsJsonObject().get("body"));
        }
        return bodies;
    }

    /** Waits until the backend stand-in received a request on the path and answers its body. */
    protected static JsonObject awaitSent(String path) {
        // Polls until at least one body is recorded, then idles so the app handles the response
        // before the latest body is read again and returned.
        waitUntil(() -> sentTo(path).size() > 0);
        idle();
        JsonArray bodies = sentTo(path);
        return bodies.get(bodies.size() - 1).getAsJsonObject();
    }

    /** Sets fields of a seed account (an empty object only reads it back). */
    protected static JsonObject account(long accountId, String fields) {
        // The fields JSON is merged into the accounts document with that accountId, and the merged
        // document is returned; with {} nothing changes, which tests use to read balances.
        return JsonParser.parseString(StandIns.control("merge?coll=accounts&field=accountId&value=" + accountId, fields))
                .getAsJsonObject();
    }

    /** Waits until the list shows a row holding the text, and answers that row. */
    protected static View row(RecyclerView list, String text) {
        // One-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        waitUntil(() -> {
            // Lays the list out 4000 pixels tall, far beyond one screen, so rows further down are
            // created too; this runs on every poll so newly arrived messages get rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (holds(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the text's view, or its nearest clickable parent, within the root. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        // Climbs to the nearest clickable ancestor; an AdapterView parent ends the climb with
        // performItemClick, because its items are clicked through the adapter view and not the
        // row.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> items = (AdapterView<?>) view.getParent();
                items.performItemClick(view, items.getPositionForView(view), 0);
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        // If no clickable ancestor was found, the topmost view reached is clicked anyway.
        view.performClick();
        idle();
    }

    /** Lays the view out at a phone's size, so lists make their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** The visible text view showing the text within the root (laid out first), or null. */
    protected static TextView find(View root, String text) {
        // Lays out the whole tree from the root view, so the text views are measured before the
        // search.
        layout(root.getRootView());
        return search(root, text);
    }

    private static TextView search(View root, String text) {
        // Hidden or gone subtrees are skipped, and the first match in depth-first order wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matching is by substring, so 玫瑰 also matches a view showing 20玫瑰.
        if (root instanceof TextView) return ((TextView) root).getText().toString().contains(text) ? (TextView) root : null;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = search(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view or one of its children shows the text. */
    protected static boolean holds(View view, String text) {
        // Unlike search, this view's own visibility is not checked, only the visibility of its
        // children.
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE && holds(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
