/*
 * Fades the title bar's background from clear to opaque gray as the view with id detailScrollView
 * scrolls, working as a CoordinatorLayout behavior. The parent links the title to that view
 * through layoutDependsOn, accepts every nested scroll through onStartNestedScroll, then calls
 * onNestedScroll, which turns the scroll offset measured against the title's height into an alpha
 * value. No state is kept; each event recomputes the colour from the current offset.
 */
package cn.calvera.love.behavior;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.calvera.love.R;

/**
 * @description 账户详情标题栏Behavior
 */
public class AccountDetailTitleBehavior extends CoordinatorLayout.Behavior<View> {
    private static final String TAG = "AccDetailTitleBehavior";

    public AccountDetailTitleBehavior() {
    }

    /**
     * Needed so the behavior can be declared in a layout XML, where CoordinatorLayout creates it
     * with this signature.
     */
    public AccountDetailTitleBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        Log.w(TAG, "onDependentViewChanged");
        return dependency.getId() == R.id.detailScrollView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        Log.w(TAG, "onDependentViewChanged");
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        Log.w(TAG, "onStartNestedScroll");
        // Accepting every axis and scroll type routes all nested scrolls to onNestedScroll.
        return true;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        float y = target.getScrollY();
        int height = child.getHeight();
        // Downward scroll fully consumed by the target.
        if(dyConsumed>0 && dyUnconsumed==0){
            float ratio = y / height;
            // Past twice the title height the bar is already opaque, so updates stop; between one
            // and two heights the ratio is clamped to 1, e.g. scrollY 150 over height 100 gives
            // alpha 255, scrollY 50 gives 127.
            if(ratio>2){
                return;
            }
            if(ratio>1){
                ratio = 1;
            }
            child.setBackgroundColor(Color.argb((int) (ratio*255),170,170,170));
        }
        // Scrolling back up only repaints once the offset is within one title height, e.g. scrollY
        // 40 over height 80 gives alpha 127.
        if(dyConsumed<0){
            float ratio = y / height;
            if(ratio>1){
                return;
            }
            child.setBackgroundColor(Color.argb((int) (ratio*255),170,170,170));
        }
    }
}
