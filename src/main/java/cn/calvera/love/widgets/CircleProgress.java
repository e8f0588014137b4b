/*
 * setProgress clamps and stores the value and the text, then invalidates. onDraw rebuilds the ring
 * bounds from the current size and padding on every frame. It draws the full track in the gray
 * color, the progress arc over it in the accent color, and the centered text. Sizes are set in dp
 * and sp and converted to pixels once, in the constructor.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.calvera.love.R;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with a text such as
 * "25%" in its middle.
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final int ringColor;
    private final int progressColor;
    private final float ringWidth;
    private final int defaultSize;

    private int progress;
    private String text = "";

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At a density of 3, the ring becomes 18px wide and the default size 240px.
        ringWidth = 6 * density;
        defaultSize = (int) (80 * density);
        ringColor = ContextCompat.getColor(context, R.color.item_gray_bg);
        progressColor = ContextCompat.getColor(context, R.color.colorAccent);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(ContextCompat.getColor(context, R.color.fontCommonDark));
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     * @param text     shown in the middle
     */
    public void setProgress(int progress, String text) {
        this.progress = Math.max(0, Math.min(progress, 100));
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the 80dp default only when the parent leaves the size open. An exact
        // size wins, and an at-most limit caps the default.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is shrunk by half the stroke width so the stroke, which is centered on the
        // path, stays inside the square. For example, size 240 with stroke 18 gives radius 111.
        float radius = (size - ringWidth) / 2f;
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(ringColor);
        canvas.drawOval(ringBounds, ringPaint);
        ringPaint.setColor(progressColor);
        // A start angle of -90 puts the arc's start at the top, and the sweep grows clockwise.
        // Progress 25 sweeps 90 degrees.
        canvas.drawArc(ringBounds, -90, 360f * progress / 100f, false, ringPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent puts the text's visual middle on
        // cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
