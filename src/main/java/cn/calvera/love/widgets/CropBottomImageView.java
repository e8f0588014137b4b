/*
 * Draws through a MATRIX scale type and recomputes its own matrix whenever its frame changes or a
 * new drawable is set. The picture ends up scaled whichever of the two happens first.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fills itself with the picture, keeping its aspect ratio, and aligns it to
 * the top: what does not fit is cut off at the bottom (and evenly left and right). Used for the
 * full-screen splash and advertisement pictures, whose top must stay visible.
 */
public class CropBottomImageView extends AppCompatImageView {

    public CropBottomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public CropBottomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // setFrame is where the new size becomes known, so recomputing here covers a picture that
        // was set before layout.
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout or without a picture there is nothing to fit, and the previous matrix
        // stays. Drawables with no intrinsic size are skipped as well.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // The larger of the two ratios makes the picture cover the view. For a 1080x1920 view and
        // a 720x1600 picture the ratios are 1.5 and 1.2. Scale 1.5 gives 1080x2400, so 480 pixels
        // are cut at the bottom.
        float scale = Math.max(viewWidth / (float) drawableWidth, viewHeight / (float) drawableHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
