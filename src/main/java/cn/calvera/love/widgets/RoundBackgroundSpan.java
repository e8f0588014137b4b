/*
 * Draws a run of text inside a rounded, colored background as a replacement span, so the text
 * occupies its own padded box within a line. getSize reserves the horizontal space for it and draw
 * paints the box and then the text with the span's own colors.
 */
package cn.calvera.love.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {
    int backgroundColor ;
    int textColor ;
    float radius;

    public RoundBackgroundSpan(int backgroundColor, int textColor, float radius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves the measured text width plus 60 pixels; for text measuring 100 this returns
        // 160.
        return (int) paint.measureText(text, start, end) + 60;
    }



    @Override
    public void draw(Canvas canvas, CharSequence text,
                            int start, int end, float x, int top, int y,
                            int bottom, Paint paint) {

        // The Paint is shared with the rest of the line, so its color is saved here and restored
        // after drawing.
        int sourceColor = paint.getColor();

        paint.setColor(backgroundColor);
        // The box runs from x to x plus text width plus 40; for text width 100 it spans x to
        // x+140, using the same radius on both axes for the corners.
        RectF rect = new RectF(x, top, x + (int) (paint.measureText(text, start, end)) + 40, bottom);
        canvas.drawRoundRect(rect, radius,radius, paint);

        paint.setColor(textColor);
        // Indented by 20 so the text sits inside the box, leaving 20 on each side of a 100-wide
        // run within its 140 width.
        canvas.drawText(text, start, end, x + 20, y, paint);

        paint.setColor(sourceColor);

    }

}
