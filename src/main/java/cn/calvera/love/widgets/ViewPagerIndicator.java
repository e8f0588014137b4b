/*
 * Draws one dot per pager page and tracks the selection through a page-change listener that
 * setViewPager registers. onMeasure sizes the row from pageCount, and onDraw centres it in the
 * padded area. The page count is read only in setViewPager, so a new adapter or a changed count
 * needs another call.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot opaque and the others
 * half transparent. Nothing is drawn for fewer than two pages.
 */
public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;

    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the selection is followed, not scroll progress, so the bright dot jumps once a
            // page is chosen.
            currentPage = position;
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotSpacing = 8 * density;
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Follows the pager's pages from now on. Called again after the pager gets a new adapter, so
     * the dots match the new page count.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaches from the old pager so its page changes no longer move these dots.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        currentPage = viewPager.getCurrentItem();
        // requestLayout because the width depends on pageCount; invalidate for the new current
        // dot.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 4 pages at density 2: radius 6 and spacing 16 give 4*12 + 3*16 = 96 px plus
        // padding, and a height of 12 px plus padding. With no pages the width is only the
        // padding.
        int width = (int) (pageCount * dotRadius * 2 + Math.max(pageCount - 1, 0) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount < 2) {
            return;
        }
        float rowWidth = pageCount * dotRadius * 2 + (pageCount - 1) * dotSpacing;
        // x starts at the first dot's centre. E.g. a view 200 wide with no padding and a 96 px
        // row: (200 - 96) / 2 + 6 = 58.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + dotRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            // 128 draws the other dots at half the white's opacity; the alpha is set for each dot
            // because it changes between them.
            paint.setAlpha(i == currentPage ? 255 : 128);
            canvas.drawCircle(x, y, dotRadius, paint);
            x += dotRadius * 2 + dotSpacing;
        }
    }
}
