/*
 * Helpers for dialog fragments: a null-tolerant check of whether one is on screen, and a window
 * setup that turns a dialog into a bottom sheet. Both work through the fragment's Dialog and
 * return quietly when there is none.
 */
package cn.calvera.love.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import cn.calvera.love.R;

public class DialogFragmentUtil {

    /**
     * A null fragment, one whose dialog is not created yet or one already dismissed all count as
     * not showing. A fragment that is added but not yet shown also counts as not showing, which
     * is why callers check isAdded as well.
     */
    public static boolean isShowing(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return false;
        }
        Dialog dialog = dialogFragment.getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Makes the dialog a full-width panel pinned to the bottom of the screen, on a transparent
     * window background, sliding in from the bottom. Needs the dialog's window, so callers run it
     * in onResume.
     */
    public static void setPopupFromBottomAttributes(DialogFragment dialogFragment) {
        // getDialog is null before onCreateDialog runs and for fragments not shown as dialogs; the
        // window setup is skipped then.
        Dialog dialog = dialogFragment.getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Set on the window rather than on the content view, because the dialog window's default
        // width is narrower than the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Replaces the default dialog background with a transparent one, so the layout's own
        // background decides what shows at the edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation style must exist as a resource of this app; it plays each time the dialog
        // enters and leaves.
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }
}
