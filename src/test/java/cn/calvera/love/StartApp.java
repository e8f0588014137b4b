/*
 * Runs the app from its launcher intent and pictures each screen in turn. It keeps taking the
 * activity each screen starts, builds it with Robolectric, and loops until no new start arrives
 * within 8 s. On reaching MainActivity it selects and pictures each of its five tabs, then stops.
 * save forces a fixed 720×1280 layout and draws with native graphics. It writes numbered PNGs, so
 * the files sort in the order the screens appeared.
 */
package cn.calvera.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.GraphicsMode.Mode;

/**
 * The app's start (not part of the test run): launches the launcher activity, SplashActivity, with
 * the stand-ins running, follows every screen the app opens by itself, and saves a picture of each
 * under target/screens/. With -Dstart.phone=<a seed phone> it starts with that account's session
 * cached, as after an earlier login, and also pictures each tab of the main screen.
 */
@GraphicsMode(Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Counts the pictures saved so far; it gives each file its order prefix.
     */
    private int shots = 0;

    @Test
    public void start() throws IOException {
        String phone = System.getProperty("start.phone");
        // An empty property is treated like an absent one: the start stays without a session.
        if (phone != null && !phone.isEmpty()) {
            signIn(phone);
        }
        shadowOf(CYApplication.getInstance()).grantPermissions("android.permission.READ_PHONE_STATE");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(CYApplication.getInstance(), SplashActivity.class);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        while (current != null) {
            // The loop variable is copied because the lambda below needs an effectively final
            // reference, while current is reassigned.
            Activity shown = current;
            long end = System.currentTimeMillis() + 8000;
            // Ends early when the screen starts another one, or after 8 s for a screen that never
            // moves on.
            waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            save(shown);
            Intent next = shadowOf(shown).getNextStartedActivity();
            // No start within the wait means the app has stopped moving on by itself; the last
            // screen is already saved.
            if (next == null) {
                break;
            }
            current = open(next);
            if (current instanceof MainActivity) {
                idle();
                MainActivity main = (MainActivity) current;
                // Tabs 0 to 4, with 1.5 s each to load before the picture. The loop ends after the
                // main screen, since later starts would come from the tabs.
                for (int tab = 0; tab < 5; tab++) {
                    main.selectTab(tab);
                    waitFor(1500);
                    save(main);
                }
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            // The class is loaded by the name in the intent's component; a name missing from the
            // classpath fails the run as an AssertionError.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition depends only on the clock, so the wait lasts at least millis however often
        // waitUntil checks it.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private void save(Activity activity) throws IOException {
        waitFor(500);
        View root = activity.getWindow().getDecorView();
        // An exact 720×1280 measure and layout gives every picture the same size, whatever the
        // emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The third picture, of MainActivity, becomes "03-MainActivity.png".
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name);
    }
}
