/*
 * Converts dp to pixels, reads the screen size from the resources' display metrics, and changes
 * the status bar through window flags and the decor view's system UI flags. The three background
 * styles change the same flags, so whichever was called last wins. setStatusBarTheme only touches
 * the icon-colour bit, so it can be combined with any of them.
 */
package cn.calvera.love.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * dp to pixels, screen size in pixels and the status bar styles the screens use: a solid colour, fully
 * transparent over the content, translucent over the content, and dark or light icons.
 */
public class DisplayUtil {

    /**
     * Density-independent pixels to pixels, unrounded; callers cast where they need an int.
     */
    public static float dp2px(Context context, float dp) {
        // With density 3.0, 16 dp gives 48.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenPXWidth(Context context) {
        // Display metrics follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenPXHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Paints the status bar in a solid colour; the content stays below it.
     */
    public static void setStatusBarBackground(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window ignores setStatusBarColor while the translucent flag is set, so the flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lays the content out under a fully transparent status bar, for screens with a picture or
     * video reaching the top edge.
     */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // ORed into the current flags so that icon colour and other bits already set survive.
        // LAYOUT_STABLE keeps the insets steady when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Lays the content out under the system's translucent (dimmed) status bar.
     */
    public static void setStatusBarBackgroundTranslate(Activity activity) {
        // The flag is added only. setStatusBarBackground and setStatusBarTransparent clear it
        // again, so one of those calls undoes this style.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * @param dark true for dark status bar icons (on a light bar), false for light icons. Other
     *             system UI flags are kept. Below Android 6.0 the icons stay light.
     */
    public static void setStatusBarTheme(Activity activity, boolean dark) {
        // The light status bar flag exists from API 23 on; below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing only this bit leaves the layout flags set by setStatusBarTransparent
            // intact.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
