/*
 * Replacement for Dragueur (com.meetic.dragueur): a FrameLayout whose child can be dragged around
 * with a finger.
 */
package com.meetic.dragueur;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Moves its first child with the finger (the child may leave the frame's bounds) and reports each
 * move to its {@link ViewAnimator}. On release the animator is asked to exit, when the child was
 * moved further than its own width or height, or else to return to origin; when it declines, or
 * there is none, the child goes back to its original position.
 */
public class DraggableView extends FrameLayout {

    private static final int ANIMATION_DURATION_MS = 300;

    private final int touchSlop;
    private ViewAnimator viewAnimator;

    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
    }

    public void setViewAnimator(ViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
    }

    /**
     * Puts the child back at the position its layout gives it.
     */
    public void initOriginalViewPositions() {
        View child = getDragged();
        if (child != null) {
            child.setTranslationX(0f);
            child.setTranslationY(0f);
        }
    }

    private View getDragged() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfMoved(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDragged() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfMoved(ev)) {
                    View child = getDragged();
                    child.setTranslationX(startTranslationX + ev.getRawX() - downX);
                    child.setTranslationY(startTranslationY + ev.getRawY() - downY);
                    if (viewAnimator != null) {
                        viewAnimator.update(this, child.getTranslationX(), child.getTranslationY());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();
        dragging = false;
        View child = getDragged();
        startTranslationX = child != null ? child.getTranslationX() : 0f;
        startTranslationY = child != null ? child.getTranslationY() : 0f;
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        if (!dragging && getDragged() != null
                && Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > touchSlop) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void onRelease() {
        View child = getDragged();
        float dx = child.getTranslationX();
        float dy = child.getTranslationY();
        Direction exit = null;
        if (Math.abs(dx) >= Math.abs(dy) && child.getWidth() > 0 && Math.abs(dx) > child.getWidth()) {
            exit = dx > 0 ? Direction.RIGHT : Direction.LEFT;
        } else if (Math.abs(dy) > Math.abs(dx) && child.getHeight() > 0 && Math.abs(dy) > child.getHeight()) {
            exit = dy > 0 ? Direction.BOTTOM : Direction.TOP;
        }
        boolean handled = false;
        if (viewAnimator != null) {
            handled = exit != null
                    ? viewAnimator.animateExit(this, exit, ANIMATION_DURATION_MS)
                    : viewAnimator.animateToOrigin(this, ANIMATION_DURATION_MS);
        }
        if (!handled) {
            initOriginalViewPositions();
        }
    }
}
