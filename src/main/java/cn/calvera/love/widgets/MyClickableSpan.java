/*
 * An abstract ClickableSpan; subclasses give onClick, and updateDrawState paints the span in the
 * constructor's colour with no underline.
 */
package cn.calvera.love.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the given colour and without the underline links get; callers
 * supply onClick.
 */
public abstract class MyClickableSpan extends ClickableSpan {

    /**
     * An ARGB colour value, passed straight to TextPaint.setColor, not a resource id.
     */
    private final int color;

    public MyClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
