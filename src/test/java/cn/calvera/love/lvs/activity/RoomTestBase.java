package cn.calvera.love.lvs.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;
import cn.calvera.love.MainActivity;
import cn.calvera.love.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import standin.StandIns;

/**
 * Enters rooms the way the room lists do: signed in, with the main screen's configuration loaded,
 * the room activity is started with the extras the list passes.
 */
public abstract class RoomTestBase extends AppTest {

    /**
     * MainActivity is started first so its configuration is loaded before the room asks for it.
     */
    protected <T extends Activity> T enter(String phone, Class<T> cls, String roomId, int roomType) {
        signIn(phone);
        start(MainActivity.class);
        Intent intent = new Intent(cn.calvera.love.CYApplication.getInstance(), cls);
        intent.putExtra("hostRoomId", roomId);
        // Types 1 and 6 are started without a roomType extra; every other type carries it.
        if (roomType != 1 && roomType != 6) {
            intent.putExtra("roomType", roomType);
        }
        T room = start(cls, intent);
        // Entering is done once the fragment tagged loadingDialog is gone or no longer added. The
        // check needs the room to be a FragmentActivity, or the cast fails.
        waitUntil(() -> {
            Fragment loading = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("loadingDialog");
            return loading == null || !loading.isAdded();
        });
        // The gift groups load alongside entering; the gift panel takes them as they are when opened.
        waitUntil(() -> StandIns.control("records?path=room/gift/group", null).contains("answer"));
        // The pause is measured in wall-clock time, so whatever waitUntil runs between checks gets
        // at least 300 ms to settle after the gift groups arrive.
        long settled = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settled);
        return room;
    }

    /** Types the words into the room's message box and sends them, as the keyboard's send key does. */
    protected static void say(Activity room, String words) {
        EditText edit = room.findViewById(R.id.msgEditView);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The account's roses as the backend stand-in holds them. */
    protected static int roses(long accountId) {
        for (JsonElement a : JsonParser.parseString(StandIns.control("state", null)).getAsJsonObject().getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("accountId").getAsLong() == accountId) return a.getAsJsonObject().get("roseNum").getAsInt();
        }
        throw new AssertionError("no account " + accountId);
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F shown(FragmentActivity activity, Class<F> cls) {
        // Pending fragment transactions are run first, so a panel opened by the last click is
        // already listed. Only the activity's own fragments are searched, not child fragments, and
        // the first instance of the class wins.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (F) f;
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** Every text shown under the view, list items bound on the way, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Every TextView adds its text followed by '|', so an empty text still leaves a bare '|'.
        // A row reading a line, then 1, then 单身团 gives "…|1|单身团|".
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            if (adapter != null) {
                // Each adapter position gets a fresh holder created and bound here. Items that
                // were never laid out are therefore still read, in adapter order.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    collect(holder.itemView, out);
                }
            }
            // The RecyclerView's own attached children are skipped, so items already on screen are
            // not read twice.
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked depth-first in child order, which fixes the order texts appear
            // in the string.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
