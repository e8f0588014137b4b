/*
 * A page change only calls requestLayout. onMeasure then measures every child at the pager's inner
 * width with unlimited height. It takes the height of the child whose left edge sits at the
 * current item's slot, and adds the vertical padding.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ScrollControlledViewPager for a scrolling screen: unless its height is fixed, it takes the
 * height of the page shown (of the tallest page before the first layout), and measures again
 * whenever another page is selected.
 */
public class AutoMeasureScrollControlledViewPager extends ScrollControlledViewPager {

    public AutoMeasureScrollControlledViewPager(Context context) {
        super(context);
        init();
    }

    public AutoMeasureScrollControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent or the layout is kept as it is, and no children are
        // measured here.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int clientWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Each page is measured at exactly the inner width, clamped at 0 when the padding is wider
        // than the view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(clientWidth, 0), MeasureSpec.EXACTLY);
        int maxHeight = 0;
        int currentHeight = -1;
        // Pages are laid out side by side, one client width apart, so the shown page is the one
        // at the current item's offset.
        int currentLeft = getPaddingLeft() + clientWidth * getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            // The right > left test skips children that are not laid out yet. Their left and right
            // are both 0, so with no left padding they would otherwise match item 0.
            if (child.getLeft() == currentLeft && child.getRight() > child.getLeft()) {
                currentHeight = child.getMeasuredHeight();
            }
        }
        int height = (currentHeight >= 0 ? currentHeight : maxHeight) + getPaddingTop() + getPaddingBottom();
        // The height is passed down as EXACTLY, so the ViewPager sizes itself to the chosen page.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
