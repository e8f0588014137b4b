/*
 * A ViewPager that never intercepts or consumes touches, so swiping does nothing and pages change
 * only through setCurrentItem.
 */
package cn.calvera.love.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages are changed only by the code (tabs, setCurrentItem), never by swiping,
 * so horizontal gestures stay with the pages' own content.
 */
public class ScrollControlledViewPager extends ViewPager {

    public ScrollControlledViewPager(Context context) {
        super(context);
    }

    public ScrollControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // false leaves every touch to the page's children.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming also means a touch no child took goes back up to the parent views.
        return false;
    }
}
