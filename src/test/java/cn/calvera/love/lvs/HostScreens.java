package cn.calvera.love.lvs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.AppTest;

import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;

import standin.StandIns;

/**
 * Base of the hosting and fans-team job tests. Answers of the stand-ins come back as slowly as a
 * network answers a device, after the screen's next frame, so a dialog that loads its list is on
 * screen when its list arrives; a test draws that frame with {@link #frame()}.
 */
public abstract class HostScreens extends AppTest {

    @Before
    public void slowNetwork() {
        RxJavaPlugins.reset();
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            task.run();
        });
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** Draws the next frame, as a device does right after a dialog is shown. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Waits until the screen's loading spinner is gone, as a user waits before going on. */
    protected static void waitLoaded(FragmentActivity activity) {
        waitUntil(() -> {
            Fragment loading = activity.getSupportFragmentManager().findFragmentByTag("loadingDialog");
            return loading == null || !loading.isAdded();
        });
    }

    /** Lays the list out and taps its row at the position. */
    protected static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Sends a request to the backend stand-in as another seed account does from its own phone. */
    protected static void sendAs(long accountId, String path, String json) throws IOException {
        String token = JsonParser.parseString(StandIns.control("login?accountId=" + accountId, null))
                .getAsJsonObject().get("token").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.backendUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", token);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (!JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("resultCode").getAsString().equals("0")) {
            throw new AssertionError(path + " refused");
        }
    }

    protected static View dialogView(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }
}
