/*
 * Call init once the activity's content view is set, then setHeightListener, and call dismiss
 * before the activity is destroyed. init builds the popup and registers this object as a
 * global-layout listener on the popup's view. Each layout pass runs onGlobalLayout, which computes
 * the height and reports it only when it differs from the last one. dismiss removes the listener,
 * closes the popup and sets a flag that cancels a show still waiting to run.
 */
package cn.calvera.love.lvs.helper;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard height for screens that keep their own layout still while the
 * keyboard is open. An invisible, zero-width popup that resizes with the keyboard is laid over the
 * activity; the part of the screen its window no longer covers is the keyboard. The listener hears
 * every change of that height in pixels, 0 once the keyboard is closed.
 */
public class InputHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "InputHeightHelper";

    private final Activity activity;

    private PopupWindow popupWindow;

    private View popupView;

    private HeightListener heightListener;

    /**
     * Starts at 0, so nothing is reported until the keyboard first opens.
     */
    private int lastHeight;

    /**
     * Set by dismiss and checked by the posted show, so dismissing before the post runs keeps the
     * popup from appearing.
     */
    private boolean dismissed;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public InputHeightHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The popup is shown once the activity's content is attached to its window.
     */
    public InputHeightHelper init() {
        popupView = new View(activity);
        // Zero width keeps the popup from covering anything; full height lets its window frame
        // follow the resized window.
        popupWindow = new PopupWindow(popupView, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background keeps the popup invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, which is the change
        // onGlobalLayout measures.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The popup must interact with the input method, or its window would not be resized by the
        // keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        View parentView = activity.findViewById(android.R.id.content);
        // The show is posted, and skipped if the helper was dismissed, the popup is already
        // showing, the activity is finishing, or the content view has no window token yet; showing
        // without a token fails.
        parentView.post(() -> {
            if (dismissed || popupWindow.isShowing() || activity.isFinishing()
                    || parentView.getWindowToken() == null) {
                return;
            }
            try {
                // Any exception from showing the popup is logged instead of thrown, and the helper
                // then never reports a height.
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Exception e) {
                Log.e(TAG, "error on show input height popup", e);
            }
        });
        return this;
    }

    public InputHeightHelper setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // For example, a screen 2340 high with a visible frame ending at 1500 gives 840; a closed
        // keyboard gives bottom 2340 and height 0. Math.max turns any negative difference into 0.
        int height = Math.max(0, screenSize.y - rect.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (heightListener != null) {
                heightListener.onHeightChanged(height);
            }
        }
    }

    public void dismiss() {
        dismissed = true;
        // The listener is cleared first, so a layout pass during teardown reports nothing.
        heightListener = null;
        if (popupView != null) {
            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
