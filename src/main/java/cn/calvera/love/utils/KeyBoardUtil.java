/*
 * Shows or hides the soft keyboard through the InputMethodManager of the view's context.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * Focuses the view (an input box) and opens the soft keyboard for it.
     */
    public static void showKeyboard(View view) {
        // Focus comes first because showSoftInput acts on the focused view. SHOW_IMPLICIT is only
        // a request, which the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the window token, so any view attached to the same window works here.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
